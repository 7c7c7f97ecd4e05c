/*
 * Binds okdownload tasks into RecyclerView rows, each showing a 1-based index with the material
 * name, a priority mark, a status word and a percentage. The task list belongs to the caller and
 * is read by reference, so the caller changes it and then calls a notify method. notifyUpdate
 * redraws only the rows whose task id matches. Clicking a row opens the file through Downloader,
 * but only once its URL is downloaded.
 */
package com.mivaro.snadlib.widget.downloader;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.mivaro.snadlib.R;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.utils.downloader.Downloader;

import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.TaskHolder> {

    /**
     * Shared with the owner and never copied, so the owner's changes appear after any notify call.
     */
    private List<DownloadTask> list;

    /**
     * Used to inflate rows, and cast to Activity when a row is clicked, so clicks need an Activity
     * context.
     */
    private Context context;

    public DownloadListAdapter(Context context, List<DownloadTask> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public DownloadListAdapter.TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_download, parent, false);
        return new DownloadListAdapter.TaskHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadListAdapter.TaskHolder holder, int position) {
        final DownloadTask task = list.get(position);

        // Tag key 1 holds the material; without it, the name and priority views keep whatever a
        // recycled row last showed.
        if (task.getTag(1) instanceof MaterialItemInfo) {
            MaterialItemInfo tag = (MaterialItemInfo) task.getTag(1);
            holder.tvUrl.setText("[" + (position + 1) + "] " + tag.getMaterialName());
            // Priority 0 shows "-" and any other value shows an up arrow.
            if (tag.getDownloadPriority() == 0) {
                holder.tvPriority.setText("-");
            } else {
                holder.tvPriority.setText("↑");
            }
        }

        StatusUtil.Status status = StatusUtil.getStatus(task);
        String statusStr;
        switch (status) {
            case PENDING:
                statusStr = "等待";
                break;
            case RUNNING:
                statusStr = "下载中";
                break;
            case COMPLETED:
                statusStr = "完成";
                break;
            case IDLE:
                statusStr = "挂起";
                break;
            default:
                statusStr = "未知";
                break;
        }

        // The percent is offset times 100 divided by total, truncated to int; for example, 512 of
        // 2048 bytes gives 25%. With no info or a zero total the division is skipped, so completed
        // tasks show 100% and others show nothing.
        if (task.getInfo() != null && task.getInfo().getTotalLength() > 0) {
            int progress = (int) ((task.getInfo().getTotalOffset() * 100) / task.getInfo().getTotalLength());
            holder.tvProgress.setText(progress + "%");
        } else if (statusStr.equals("完成")) {
            holder.tvProgress.setText("100%");
        } else {
            holder.tvProgress.setText("");
        }
        holder.tvStatus.setText(statusStr);

        // The listener is set again on every bind, so it captures the task now at this position.
        holder.rlContainer.setOnClickListener(v -> {
            if (Downloader.getInstance().isDownloaded(task.getUrl())) {
                Downloader.getInstance().openVideo(task.getUrl(), (Activity) context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Matches on id rather than object identity, so a different DownloadTask instance with the
     * same id still redraws its row, and every matching row is redrawn.
     */
    public void notifyUpdate(DownloadTask task) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getId() == task.getId()) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Finds the row's views once per inflated row, so binding can reuse them.
     */
    public class TaskHolder extends RecyclerView.ViewHolder {
        TextView tvUrl;
        TextView tvStatus;
        RelativeLayout rlContainer;
        TextView tvProgress;
        TextView tvPriority;

        public TaskHolder(View itemView) {
            super(itemView);

            tvUrl = itemView.findViewById(R.id.tv_url);
            tvStatus = itemView.findViewById(R.id.tv_status);
            rlContainer = itemView.findViewById(R.id.rl_container);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvPriority = itemView.findViewById(R.id.tv_priority);
        }
    }
}
