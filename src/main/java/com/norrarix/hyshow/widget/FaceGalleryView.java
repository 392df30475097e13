/*
 * Shows a horizontal strip of circular face images with an empty-state text and a delete toggle,
 * and lets the host switch into a delete mode and hear about taps. The view owns a FaceAdapter
 * that holds the list and the delete-mode flag. setFaceList and the delete toggle push state into
 * it, and each change rebinds every row through notifyDataSetChanged. The toggle and setDeleteMode
 * both keep the button's text, color and icon in step with the mode, but only the toggle calls
 * OnDeleteClickListener, while per-item delete taps go from the adapter straight to the
 * OnFaceDeleteListener.
 */
package com.norrarix.hyshow.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO;
import com.norrarix.hyshow.utils.GlideUtil;
import com.miberen.mmps.R;

import java.util.ArrayList;
import java.util.List;

public class FaceGalleryView extends LinearLayout {
    public RecyclerView rvFaces;
    public ImageView ivCamera;
    public TextView tvEmptyFace;
    public TextView tvDelete;
    private FaceAdapter adapter;
    /**
     * Mirrors the adapter's own flag; the toggle flips this copy and then pushes it down, so both
     * must change together.
     */
    private boolean isDeleteMode = false;
    private boolean isEdit = false;
    private OnFaceDeleteListener onFaceDeleteListener;
    private OnDeleteClickListener onDeleteClickListener;

    public FaceGalleryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_face_gallery, this, true);
        ivCamera = findViewById(R.id.iv_camera);
        rvFaces = findViewById(R.id.rv_faces);
        tvEmptyFace = findViewById(R.id.tvEmptyFace);
        rvFaces.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Adds an 8 dp gap before the first face and after the last one and none between items; at
        // density 3.0 that is 24 px, and a single face gets both gaps.
        rvFaces.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int marginPx = (int) (8 * context.getResources().getDisplayMetrics().density);
                if (pos == 0) outRect.left = marginPx;
                if (pos == parent.getAdapter().getItemCount() - 1) outRect.right = marginPx;
            }
        });
        adapter = new FaceAdapter();
        rvFaces.setAdapter(adapter);
        List<SzkjUserImgRespAPPVO> faceList = new ArrayList<>();
        // 设置点击事件
        tvDelete = findViewById(R.id.tv_delete);
        // Each tap flips the mode, rebinds all rows so masks and per-item delete buttons appear or
        // vanish, tells the OnDeleteClickListener the new mode, then restyles this button.
        tvDelete.setOnClickListener(v -> {
            Log.d("FaceGalleryView", "删除按钮被点击，当前删除模式: " + isDeleteMode);
            // 切换删除模式
            isDeleteMode = !isDeleteMode;
            adapter.setDeleteMode(isDeleteMode);
            Log.d("FaceGalleryView", "切换删除模式为: " + isDeleteMode);
            if (onDeleteClickListener != null) {
                onDeleteClickListener.onDeleteClick(isDeleteMode);
            }

            // 更新按钮文本和样式
            if (isDeleteMode) {
                tvDelete.setText("完成");
                tvDelete.setTextColor(0xFF9891BA); // 使用 #9891BA 颜色
                tvDelete.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.mine_icon_ok, 0); // 使用 mine_icon_ok
            } else {
                tvDelete.setText("删除");
                tvDelete.setTextColor(0xFF4B4B4B); // 恢复原始颜色
                tvDelete.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.mine_icon_close, 0); // 使用 mine_icon_close
            }
        });
        // Applying the empty list ends construction in the empty state: the strip and delete
        // button are hidden and the empty text shows.
        setFaceList(faceList);
    }

    /**
     * Returns null for an out-of-range position instead of throwing, so callers must check the
     * result; with three faces, positions 0 to 2 return items while 3 or -1 return null.
     */
    public SzkjUserImgRespAPPVO getFaceItem(int position) {
        if (adapter == null
                || adapter.faceData == null
                || position < 0
                || position >= adapter.faceData.size()) {
            return null;
        }

        return adapter.faceData.get(position);
    }

    /**
     * Hands back the adapter's live list, the same object last passed to setFaceList rather than a
     * copy; editing it does not rebind the strip, while calling setFaceList with it again does.
     */
    public List<SzkjUserImgRespAPPVO> getFaceList() {
        if (adapter != null) {
            return adapter.faceData;
        }
        return new ArrayList<>();
    }

    // 设置是否删除模式
    public void setDeleteMode(boolean isEditMode) {
        this.isDeleteMode = isEditMode;
        if (isDeleteMode) {
            tvDelete.setText("完成");
            tvDelete.setTextColor(0xFF9891BA); // 使用 #9891BA 颜色
            tvDelete.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.mine_icon_ok, 0); // 使用 mine_icon_ok
        } else {
            tvDelete.setText("删除");
            tvDelete.setTextColor(0xFF4B4B4B); // 恢复原始颜色
            tvDelete.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.mine_icon_close, 0); // 使用 mine_icon_close
        }
        adapter.setDeleteMode(isEditMode);

    }

    // 设置头像列表
    public void setFaceList(List<SzkjUserImgRespAPPVO> faces) {
        adapter.setData(faces);
        // 控制RecyclerView和空文案和删除按钮的显示
        if (faces == null || faces.isEmpty()) {
            rvFaces.setVisibility(GONE);
            tvEmptyFace.setVisibility(VISIBLE);
            tvDelete.setVisibility(GONE);
        } else {
            rvFaces.setVisibility(VISIBLE);
            tvEmptyFace.setVisibility(GONE);
            tvDelete.setVisibility(VISIBLE);
        }
    }

    // 头像适配器
    public static class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder> {
        private List<SzkjUserImgRespAPPVO> faceData = new ArrayList<>();
        private boolean isDeleteMode = false;
        private OnFaceDeleteListener onFaceDeleteListener;

        @NonNull
        @Override
        public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_avatar, parent, false);
            return new FaceViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull FaceViewHolder holder, int position) {
            SzkjUserImgRespAPPVO face;

            face = faceData.get(position);
            // A null entry or one without a URL falls back to the bundled avatar image.
            if (face != null && face.getUrl() != null) {
                GlideUtil.loadCircle(holder.ivFace.getContext(), face.getUrl(), holder.ivFace);
            } else {
                GlideUtil.loadCircle(holder.ivFace.getContext(), R.mipmap.avatar, holder.ivFace);
            }
            // The mask and delete button follow the adapter-wide flag, so only a rebind of every
            // row makes a mode change show.
            holder.ivMask.setVisibility(isDeleteMode ? VISIBLE : GONE);
            holder.tvDelete.setVisibility(isDeleteMode ? VISIBLE : GONE);
            Log.d("FaceGalleryView", "设置删除模式，位置: " + position + ", isDeleteMode: " + isDeleteMode + ", 删除按钮可见性: " + (isDeleteMode ? "VISIBLE" : "GONE"));
            // 设置删除点击事件
            holder.tvDelete.setOnClickListener(v -> {
                Log.d("FaceGalleryView", "删除按钮被点击，位置: " + position);
                if (onFaceDeleteListener != null) {
                    Log.d("FaceGalleryView", "调用删除监听器");
                    onFaceDeleteListener.onDelete(position);
                } else {
                    Log.e("FaceGalleryView", "删除监听器为空");
                }
            });
        }

        @Override
        public int getItemCount() {
            return faceData.size();
        }

        public void setData(List<SzkjUserImgRespAPPVO> faces) {
            // Stores the caller's list itself, not a copy, and turns null into an empty list so
            // getItemCount never meets null.
            faceData = faces != null ? faces : new ArrayList<>();
            notifyDataSetChanged();
        }

        public void setDeleteMode(boolean isEditMode) {
            this.isDeleteMode = isEditMode;
            notifyDataSetChanged();
        }

        public void setOnFaceDeleteListener(OnFaceDeleteListener listener) {
            this.onFaceDeleteListener = listener;
        }

        /**
         * Calls the adapter's listener with the given position when one is set; the view argument
         * is not read.
         */
        static void forwardItemDelete(FaceAdapter adapter, int position, View view) {
            if (adapter.onFaceDeleteListener != null) {
                adapter.onFaceDeleteListener.onDelete(position);
            }
        }

        public static class FaceViewHolder extends RecyclerView.ViewHolder {
            ImageView ivFace;
            View ivMask;
            TextView tvDelete;

            public FaceViewHolder(@NonNull View itemView) {
                super(itemView);
                ivFace = itemView.findViewById(R.id.iv_face);
                ivMask = itemView.findViewById(R.id.iv_mask);
                tvDelete = itemView.findViewById(R.id.tv_delete);
            }
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    /**
     * The listener is kept on the view and also handed to the adapter, where the per-item delete
     * buttons call it.
     */
    public void setOnFaceDeleteListener(OnFaceDeleteListener listener) {
        this.onFaceDeleteListener = listener;
        if (adapter != null) {
            adapter.setOnFaceDeleteListener(listener);
        }
    }

    // 定义删除回调接口
    public interface OnFaceDeleteListener {
        /**
         * position is the adapter position the tapped row was bound with.
         */
        void onDelete(int position);
    }

    public interface OnDeleteClickListener {
        /**
         * Receives the mode after the toggle has flipped it, true when delete mode was just
         * entered.
         */
        void onDeleteClick(boolean isDeleteMode);
    }
}
