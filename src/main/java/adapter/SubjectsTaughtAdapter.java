/*
 * Shows each SubjectTaught as a row of code, name, batch, section with department, year and
 * semester, and passes the tapped subject to an OnItemClickListener. No sorting is done, so rows
 * appear in the order of the list given. updateList swaps the whole list and redraws every row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import online.weldarel.kgecimsteacher.R;

import retrofit.model.SubjectTaught;

public class SubjectsTaughtAdapter extends RecyclerView.Adapter<SubjectsTaughtAdapter.Row> {
    public static final String TAG = "SubjectsTaughtAdapter";
    private List<SubjectTaught> list;
    private WeakReference<Context> reference;
    private OnItemClickListener onClickListener;

    public SubjectsTaughtAdapter(@NonNull Context context, List<SubjectTaught> subjectTaughts) {
        this.list = subjectTaughts;
        this.reference = new WeakReference<>(context);
        // Stable ids are on, and getItemId returns the position as the id.
        setHasStableIds(true);
    }

    public void updateList(List<SubjectTaught> subjectTaughts) {
        this.list = subjectTaughts;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnItemClickListener subjectsTaughtAdapter) {
        this.onClickListener = subjectsTaughtAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is only reused for its own position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(reference.get()).inflate(R.layout.row_subjects_taught, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row holder, int position) {
        holder.code.setText(this.list.get(position).getSubjectCode());
        holder.name.setText(this.list.get(position).getSubjectName());
        holder.batch.setText(this.list.get(position).getBatch());
        // Section and department share one view; for example, section "A" and department "CSE"
        // show "A - CSE".
        holder.secDept.setText(this.list.get(position).getSection() + " - " + this.list.get(position).getDepartment());
        holder.year.setText(this.list.get(position).getYear());
        holder.semester.setText(this.list.get(position).getSemester());

        // Captured at bind time; a click hands back the item at this index in the list held when
        // clicked.
        final int adapterPosition = holder.getAdapterPosition();
        // No click handler is set if no listener is present at bind time, so a listener set later
        // reaches only rows bound afterwards.
        if(onClickListener != null) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(list.get(adapterPosition));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null? 0: list.size();
    }

    protected class Row extends RecyclerView.ViewHolder {
        View root;
        TextView code, name, batch, secDept, year, semester;

        public Row(@NonNull View rowLayout) {
            super(rowLayout);
            this.root = rowLayout.findViewById(R.id.rstRoot);
            this.code = rowLayout.findViewById(R.id.rstCode);
            this.name = rowLayout.findViewById(R.id.rstName);
            this.batch = rowLayout.findViewById(R.id.rstBatch);
            this.secDept = rowLayout.findViewById(R.id.rstSecDept);
            this.year = rowLayout.findViewById(R.id.rstYear);
            this.semester = rowLayout.findViewById(R.id.rstSem);
        }
    }

    /**
     * Called with the subject of the tapped row.
     */
    public interface OnItemClickListener {
        public void onClick(SubjectTaught subject);
    }
}
