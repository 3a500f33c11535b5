/*
 * Shows PlaybackStats rows with a path and a labelled count, and tracks a multi-selection by
 * adapter position. Binding paints selected rows with a highlight drawable and the rest with a
 * plain colour. toggleSelection and clearSelection refresh the affected rows. removeItem deletes
 * from the list and uses VideoAdapter.shiftSelection, so selected keys keep pointing at the same
 * rows after the list closes up.
 */
package com.seldanor.movieneed.VideoPlay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.model.PlaybackStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Playme视频文件夹列表适配器
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private Context context;
    /**
     * The list passed to the constructor is stored as is, so removeItem changes that same list
     * object.
     */
    private List<PlaybackStats> folders;
    /**
     * Only selected positions are stored, because unselecting deletes the key instead of storing
     * false, so size() equals the selected count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();


    public FolderAdapter(Context context, List<PlaybackStats> folders) {
        this.context = context;
        this.folders = folders;
    }

    // 获取数据大小
    @Override
    public int getItemCount() {
        return folders.size();
    }

    // 将数据绑定到适配器
    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        bindFolder(holder, position);
    }

    // 创建指定的ViewHolder
    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    // 将指定位置的数据绑定到ViewHolder
    public void bindFolder(FolderViewHolder holder, int position) {
        PlaybackStats folder = folders.get(position);
        holder.nameText.setText(folder.getPath());
        // The count is appended directly after the localized "total" string, with no separator
        // added here.
        holder.totalText.setText(context.getString(R.string.total) + folder.getCount());

        // Both branches are needed because a recycled holder keeps the background set by its
        // previous row.
        if (selectedItems.get(position, false)) {
            holder.showSelected();
        } else {
            holder.showUnselected();
        }
    }

    // 创建指定的ViewHolder
    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.playme_folder_item, parent, false));
    }

    // 移除某个条目，同时更新其他条目
    public void removeItem(int position) {
        // The list, the selection and the notification must change in this order so the
        // RecyclerView sees consistent data. Example: selected {1, 3, 5}, remove 3 gives {1, 4}.
        folders.remove(position);
        selectedItems = VideoAdapter.shiftSelection(selectedItems, position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            // Deleting instead of storing false keeps getSelectedCount accurate.
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }

        // 更新此位置的itemView
        notifyItemChanged(pos);
    }

    // 取消所有选择项
    public void clearSelection() {
        selectedItems.clear();
        // Rebinds every row, since any visible row may have been highlighted.
        notifyDataSetChanged();
    }

    // 返回选择的项目个数
    public int getSelectedCount() {
        return selectedItems.size();
    }

    // 返回选择的项目索引位置
    public List<Integer> getSelectedPositions() {
        // Positions come out in ascending order because SparseBooleanArray keeps its keys sorted.
        List<Integer> selectedItemPositions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedItemPositions.add(selectedItems.keyAt(i));
        }
        return selectedItemPositions;
    }

    // 自定义ViewHolder
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView nameText;
        TextView totalText;

        FolderViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on every bind.
            layout = itemView.findViewById(R.id.folder_item_layout);
            nameText = itemView.findViewById(R.id.tv_folder_name);
            totalText = itemView.findViewById(R.id.tv_total_videos);
        }

        public void showSelected() {
            layout.setBackgroundResource(R.drawable.playme_selected_item);
        }

        public void showUnselected() {
            layout.setBackgroundResource(R.color.colorPrimaryDark);
        }
    }
}
