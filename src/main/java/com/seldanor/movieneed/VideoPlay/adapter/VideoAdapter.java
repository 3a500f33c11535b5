/*
 * Shows VideoItem rows with title, duration, resolution and a thumbnail, plus the same
 * position-keyed multi-selection as FolderAdapter, which reuses shiftSelection from here. For each
 * bind, bindVideo builds a ThumbnailRequest holding the file URI and the target ImageView. It then
 * starts a fresh ThumbnailTask stored on the holder, cancelling any earlier one. The task resolves
 * a thumbnail path in the background through UriUtils.thumbnailPath, and on the main thread loads
 * it with Picasso unless cancelled. Recycling a row cancels Picasso's request for its image view
 * and restores the default picture. The last row gets a full-margin layout, and other rows have
 * their bottom margin zeroed.
 */
package com.seldanor.movieneed.VideoPlay.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.DensityUtils;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.UriUtils;
import com.seldanor.movieneed.VideoPlay.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private Context context;
    /**
     * Stored without copying; removeItem mutates this list.
     */
    private List<VideoItem> videos;
    /**
     * Keys are the adapter positions of selected rows only; removeItem shifts them with the rows.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    // 获取数据大小
    @Override
    public int getItemCount() {
        return videos.size();
    }

    // 将数据绑定到适配器
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindVideo(holder, position);
    }

    // 创建指定的ViewHolder
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        releaseThumbnail(holder);
    }

    // 将指定位置的数据绑定到ViewHolder
    public void bindVideo(VideoViewHolder holder, int position) {
        VideoItem video = videos.get(position);

        // 视频标题
        holder.titleView.setText(video.getTitle());

        // 视频时长
        holder.durationView.setText(video.getDuration());

        // 视频分辨率
        holder.resolutionView.setText(video.getResolution());

        // 视频缩略图
        Uri videoUri = UriUtils.toUri(context, new File(video.getPath()));
        // Bundles the URI and the destination view, so the background task knows which view to
        // fill once the path is found.
        ThumbnailRequest thumbnailRequest = new ThumbnailRequest();
        thumbnailRequest.uri = videoUri;
        thumbnailRequest.target = holder.thumbView;

        // A reused holder may still run a task for its previous row. Cancelling it means that
        // task's result never reaches onPostExecute and so cannot put a stale thumbnail on this
        // row.
        if (holder.thumbnailTask == null) {
            holder.thumbnailTask = new ThumbnailTask();
        } else {
            holder.thumbnailTask.cancel(true);
            holder.thumbnailTask = new ThumbnailTask();
        }
        // An AsyncTask instance can run only once, which is why a new task is created on every
        // bind instead of re-executing the old one.
        holder.thumbnailTask.execute(thumbnailRequest);

        // Set explicitly in both cases because holders carry over the previous row's background.
        if (selectedItems.get(position, false)) {
            holder.showSelected();
        } else {
            holder.showUnselected();
        }

        // 为最后一个条目设置边距
        if (position == videos.size() - 1) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int verticalMargin = (int) DensityUtils.dp(3, context);
            int horizontalMargin = (int) DensityUtils.dp(10, context);
            layoutParams.topMargin = verticalMargin;
            layoutParams.leftMargin = horizontalMargin;
            layoutParams.rightMargin = horizontalMargin;
            layoutParams.bottomMargin = verticalMargin;
            holder.card.setLayoutParams(layoutParams);
        } else {
            // A reused holder may carry the last row's margins; the other rows have no bottom one.
            ((ViewGroup.MarginLayoutParams) holder.card.getLayoutParams()).bottomMargin = 0;
        }
    }

    // 创建指定的ViewHolder
    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.playme_video_item, parent, false));
    }

    public void releaseThumbnail(VideoViewHolder holder) {
        // onViewRecycled delegates here, so the superclass recycle hook runs from this method.
        super.onViewRecycled(holder);

        // 取消缩略图加载，并恢复默认图片
        Picasso.with(context).cancelRequest(holder.thumbView);
        // Cancelling first stops a pending Picasso load from landing on a view now showing another
        // row, then the default image replaces the old thumbnail.
        Picasso.with(context).load(R.drawable.playme_default_video).into(holder.thumbView);
    }

    // 移除某个条目，同时更新其他条目
    public void removeItem(int position) {
        // Same order as in FolderAdapter: data first, then selection keys, then the notification.
        videos.remove(position);
        selectedItems = shiftSelection(selectedItems, position);
        notifyItemRemoved(position);
    }

    /** Selected rows after the removed one move up a place; its own key goes. */
    static SparseBooleanArray shiftSelection(SparseBooleanArray selected, int removed) {
        // A new array is built because keys change, and rewriting them in place while iterating by
        // index would shift the entries. Example: selected {0, 2, 4}, removed 2 gives {0, 3}.
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selected.size(); i++) {
            int key = selected.keyAt(i);
            if (key != removed) {
                shifted.put(key > removed ? key - 1 : key, true);
            }
        }
        return shifted;
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }

        // 更新绑定此位置movie数据的itemView
        notifyItemChanged(pos);
    }

    // 取消所有选择项
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    // 返回选择的项目个数
    public int getSelectedCount() {
        return selectedItems.size();
    }

    // 返回选择的项目索引位置
    public List<Integer> getSelectedPositions() {
        List<Integer> selectedItemPositions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedItemPositions.add(selectedItems.keyAt(i));
        }
        return selectedItemPositions;
    }

    // 自定义ViewHolder
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * The task for the row this holder currently shows, replaced on each bind.
         */
        ThumbnailTask thumbnailTask;
        CardView card;
        RelativeLayout itemLayout;
        TextView titleView;
        TextView durationView;
        TextView resolutionView;
        ImageView thumbView;

        VideoViewHolder(View itemView) {
            super(itemView);

            // The card is the view whose margins bindVideo rewrites for the last row.
            card = itemView.findViewById(R.id.video_item);
            itemLayout = itemView.findViewById(R.id.video_item_layout);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            resolutionView = itemView.findViewById(R.id.tv_resolution);
            thumbView = itemView.findViewById(R.id.iv_video_thumb);
        }

        void showSelected() {
            itemLayout.setBackgroundResource(R.drawable.playme_selected_item);
        }

        void showUnselected() {
            itemLayout.setBackgroundResource(R.color.colorPrimaryDark);
        }
    }

    // 缩略图相关请求类
    class ThumbnailRequest {
        /**
         * Set on the main thread before execute, except path, which resolvePath fills in the
         * background.
         */
        Uri uri;
        String path;
        ImageView target;
    }

    // 异步任务，后台解析路径后加载缩略图
    private class ThumbnailTask extends AsyncTask<ThumbnailRequest, Void, ThumbnailRequest> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ThumbnailRequest doInBackground(ThumbnailRequest... requests) {
            // Runs off the main thread, so the path lookup does not block scrolling.
            return resolvePath(requests);
        }

        @Override
        protected void onPostExecute(ThumbnailRequest request) {
            // Runs on the main thread, and only when the task was not cancelled before finishing.
            loadThumbnail(request);
        }

        /**
         * 根据提供的 URI 找到对应的路径
         * @param requests 缩略图请求列表
         * @return 已填入路径的请求
         */
        protected final ThumbnailRequest resolvePath(ThumbnailRequest... requests) {
            // Only the first request is read, and bindVideo always passes exactly one.
            ThumbnailRequest request = requests[0];
            request.path = UriUtils.thumbnailPath(context, request.uri);
            return request;
        }

        /**
         * 将路径对应的图像加载到目标 ImageView
         * @param request 缩略图请求
         */
        protected void loadThumbnail(ThumbnailRequest request) {
            // Checked again here as well, so a task cancelled late does not load into a reused
            // view.
            if (!isCancelled()) {
                Uri uri = null;
                try {
                    // If the path is null or the File cannot be made, the exception is printed and
                    // uri stays null, and that null is still handed to Picasso.
                    uri = Uri.fromFile(new File(request.path));
                } catch (Exception e ) {
                    e.printStackTrace();
                }

                // Picasso loads asynchronously, so this call returns at once. releaseThumbnail's
                // cancelRequest on the same view is what stops it when the row is recycled.
                Picasso.with(context)
                        .load(uri)
                        .into(request.target);
            }
        }
    }
}
