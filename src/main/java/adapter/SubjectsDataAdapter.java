/*
 * Lists SubjectData rows in their natural sort order and forwards row, update and delete clicks to
 * one OnItemClickListener. The constructor and each update method sort the held list in place with
 * Collections.sort and then redraw every row, so the caller's list is reordered too. Ids and view
 * types are both just the row position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import online.weldarel.kgecimsteacher.R;

import retrofit.model.SubjectData;

public class SubjectsDataAdapter extends RecyclerView.Adapter<SubjectsDataAdapter.Row> {
    public static final String TAG = "SubjectsDataAdapter";
    private List<SubjectData> list;
    private WeakReference<Context> reference;
    private OnItemClickListener onItemClickListener;

    public SubjectsDataAdapter(@NonNull Context context, List<SubjectData> list) {
        this.list = list;
        // Sorts the caller's list itself, since no copy is made; SubjectData's compareTo decides
        // the order.
        Collections.sort(this.list);
        this.reference = new WeakReference<>(context);
        // With stable ids on, getItemId supplies the id, which here is simply the position.
        setHasStableIds(true);
    }

    /**
     * Replaces the held list with the given one, sorts that list in place and rebinds every row.
     */
    public void updateList(List<SubjectData> list) {
        this.list = list;
        Collections.sort(list);
        notifyDataSetChanged();
    }

    public void addToList(SubjectData subjectData) {
        this.list.add(subjectData);
        Collections.sort(this.list);
        notifyDataSetChanged();
    }

    /**
     * Appends the items one by one into the held list and sorts once at the end, so a batch of n
     * items costs a single sort and a single redraw.
     */
    public void addToList(List<SubjectData> list) {
        for(SubjectData s: list)
            this.list.add(s);
        Collections.sort(this.list);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means holders are never shared between positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(reference.get()).inflate(R.layout.row_subject_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row holder, int position) {
        holder.day.setText(list.get(position).getDay());
        holder.time.setText(list.get(position).getStartTime() + " - " + list.get(position).getEndTime());
        holder.memo.setText(list.get(position).getMemo());
        holder.owner.setText(list.get(position).getOwner());

        // Click handlers are attached only if a listener is set when the row binds; a listener set
        // later reaches only rows bound after it.
        if(onItemClickListener != null)
        {
            // The position is captured now, so each click reports the item at that index in the
            // list at click time.
            final int adapterPosition = holder.getAdapterPosition();
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(R.id.rsdDelete, list.get(adapterPosition));
                }
            });

            holder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(R.id.rsdUpdate, list.get(adapterPosition));
                }
            });

            // Tapping anywhere on the row reports the update id, the same as the update button.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(R.id.rsdUpdate, list.get(adapterPosition));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list==null? 0: list.size();
    }

    protected class Row extends RecyclerView.ViewHolder {
        View root;
        TextView day, time, memo, owner;
        View deleteButton, updateButton;

        public Row(@NonNull View rowLayout) {
            super(rowLayout);
            this.root = rowLayout.findViewById(R.id.rsdRoot);
            this.day = rowLayout.findViewById(R.id.rsdDay);
            this.time = rowLayout.findViewById(R.id.rsdTime);
            this.memo = rowLayout.findViewById(R.id.rsdMemo);
            this.owner = rowLayout.findViewById(R.id.rsdOwner);

            this.deleteButton = rowLayout.findViewById(R.id.rsdDelete);
            this.updateButton = rowLayout.findViewById(R.id.rsdUpdate);
        }
    }

    /**
     * viewId tells which control was pressed: R.id.rsdDelete or R.id.rsdUpdate.
     */
    public interface OnItemClickListener {
        public void onItemClick(@IdRes int viewId, SubjectData subjectData);
    }
}
