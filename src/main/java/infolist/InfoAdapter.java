package infolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.menu.AppUtils;
import elsaren.global.ads.AdCallback;
import elsaren.global.ads.JAdNet;
import elsaren.menubutton.R;

/**
 * Rows of the info list: InfoItem entries, and ad slots (null until an ad is placed, then its
 * AdCallback). Tapping an item opens it through the loader.
 */
public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final InfoLoader loader;
    public final ArrayList infos;

    public InfoAdapter(final InfoLoader loader, final ArrayList infos) {
        this.loader = loader;
        this.infos = infos;
    }

    /** Holder of an info row. */
    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView title, date, newMark;
        public final ImageView icon;

        public RowHolder(final View v) {
            super(v);
            title = v.findViewById(R.id.title);
            date = v.findViewById(R.id.date);
            newMark = v.findViewById(R.id.gl_new);
            icon = v.findViewById(R.id.iv);
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return infos.get(position) instanceof InfoItem ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == 0) {
            return new RowHolder(loader.activity.inflater.inflate(R.layout.gl_row_info, parent, false));
        }
        return new AdViewHolder((ViewGroup) loader.activity.inflater.inflate(R.layout.ad_unified_small_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Object o = infos.get(position);
        if (o instanceof InfoItem) {
            final InfoItem item = (InfoItem) o;
            final RowHolder h = (RowHolder) holder;
            h.title.setText(item.title);
            h.date.setText(item.dateText);
            h.icon.setImageResource(item.getIconRes());
            AppUtils.setVisible(h.newMark, !loader.isRead(item));
            h.itemView.setOnClickListener(v -> {
                loader.open(item);
                notifyItemChanged(holder.getAdapterPosition());
            });
            return;
        }
        final AdViewHolder h = (AdViewHolder) holder;
        h.reset();
        if (o instanceof AdCallback) {
            // As in BannerAds: fb ads go into bannerContainer, every other network into adContainer.
            final AdCallback callback = (AdCallback) o;
            final JAdNet net = callback.host.getNet();
            h.bindNet(net);
            callback.bind(h, net == JAdNet.fb ? h.bannerContainer : h.adContainer);
        }
    }
}
