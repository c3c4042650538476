/*
 * RecyclerView adapter that inflates item_face for each row and binds drawableIds[position] into
 * the row's ImageView. It passes taps to one optional listener. The holders read the listener
 * field at tap time, so a listener that is set or replaced later also applies to rows already
 * created.
 */
package com.ixlarel.faceoff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The faces strip: one picture per drawable id. A tap reports the item's position and drawable id.
 */
public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, int resId);
    }

    private final Context context;
    /**
     * Held by reference. Its length is the item count, and its entries are the ids reported on
     * tap.
     */
    private final int[] drawableIds;
    private OnItemClickListener onItemClickListener;

    public FaceAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public FaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new FaceHolder(LayoutInflater.from(context).inflate(R.layout.item_face, parent, false));
    }

    @Override
    public void onBindViewHolder(FaceHolder holder, int position) {
        holder.image.setImageResource(drawableIds[position]);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

    class FaceHolder extends RecyclerView.ViewHolder {
        ImageView image;

        FaceHolder(View view) {
            super(view);
            // The root view of item_face must be an ImageView, or this cast throws
            // ClassCastException.
            image = (ImageView) view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is NO_POSITION while the adapter's data is changing.
                    // Skipping that case avoids reading drawableIds at -1.
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(position, drawableIds[position]);
                    }
                }
            });
        }
    }
}
