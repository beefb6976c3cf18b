/*
 * Shows each Student as one checkbox row and writes the checkbox state back into the same Student
 * objects, so the list returned by getStudentList carries the marks the user set. The Context is
 * held only through a WeakReference and is used only to get a LayoutInflater when rows are
 * created.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import online.weldarel.kgecimsteacher.R;

import retrofit.model.Student;

public class StudentForAttendanceAdapter extends RecyclerView.Adapter<StudentForAttendanceAdapter.StudentRow> {
    private WeakReference<Context> reference;
    private List<Student> studentList;

    public StudentForAttendanceAdapter(Context context, List<Student> studentList) {
        this.reference = new WeakReference<>(context);
        this.studentList = studentList;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a row holder is only reused for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public StudentRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentRow(LayoutInflater.from(reference.get()).inflate(R.layout.row_student_for_attendance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudentRow holder, int position) {
        final int pos = holder.getAdapterPosition();
        // The label puts name and user id on two lines; for example, name "A" with id "7" shows
        // "A" above "7".
        holder.checkBox.setText(studentList.get(position).getName() + "\n" + studentList.get(position).getUserid());
        // The saved state is restored before this bind's listener is attached, so restoring does
        // not go through that listener.
        holder.checkBox.setChecked(studentList.get(pos).isMarked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes into the Student at the position captured at bind time, not the one
                // current when the box is clicked.
                studentList.get(pos).setMarked(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentList == null? 0: studentList.size();
    }

    /**
     * Returns the held list itself, not a copy, so it reflects every mark made through the
     * checkboxes.
     */
    public List<Student> getStudentList() {
        return studentList;
    }

    protected class StudentRow extends RecyclerView.ViewHolder {
        View rootView;
        AppCompatCheckBox checkBox;

        public StudentRow(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rsfaRoot);
            checkBox = itemView.findViewById(R.id.rsfaCheckbox);
        }
    }
}
