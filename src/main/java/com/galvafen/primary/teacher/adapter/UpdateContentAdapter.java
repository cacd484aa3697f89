/*
 * A plain RecyclerView adapter that shows a list of strings, one TextView row per string, with no
 * view types and no click handling.
 */
package com.galvafen.primary.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvafen.primary.teacher.R;

import java.util.List;

/**
 * One line of the update note per row.
 */
public class UpdateContentAdapter extends RecyclerView.Adapter<UpdateContentAdapter.LineHolder> {

    /**
     * The caller's list is stored as given, not copied, so changing it later needs a notify call
     * on this adapter before the rows redraw.
     */
    private final List<String> lines;

    public UpdateContentAdapter(List<String> lines) {
        this.lines = lines;
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root view of item_update_content must be a TextView, because binding casts itemView
        // to TextView.
        return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_update_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LineHolder holder, int position) {
        ((TextView) holder.itemView).setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        LineHolder(View itemView) {
            super(itemView);
        }
    }
}
