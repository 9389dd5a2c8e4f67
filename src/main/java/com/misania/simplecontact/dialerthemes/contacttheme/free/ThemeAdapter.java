/*
 * Shows ThemeApp entries as rows with a name, an image loaded by Picasso from getPathImage, and a
 * status label: blue "ok" when isInstal is true, red "instal" otherwise. The adapter reads the
 * caller's list directly, so after changing it the caller must notify the adapter, as MainActivity
 * does. A row tap goes to the IThemeAdapter listener: installed entries go to showApp, others to
 * showMarket, and with no listener set, taps do nothing.
 */
package com.misania.simplecontact.dialerthemes.contacttheme.free;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misania.simplecontact.dialerthemes.contacttheme.free.theme.ThemeApp;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ItemViewHolder> {

    /**
     * The caller's list itself; the caller's additions appear once it calls notifyDataSetChanged.
     */
    private List<ThemeApp> themeApps;
    /**
     * Null until setiThemeAdapter is called; the row tap handler checks for that.
     */
    private IThemeAdapter iThemeAdapter;

    public ThemeAdapter(List<ThemeApp> themeApps) {
        this.themeApps = themeApps;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return themeApps.size();
    }


    public void setiThemeAdapter(IThemeAdapter iThemeAdapter) {
        this.iThemeAdapter = iThemeAdapter;
    }

    public interface IThemeAdapter {
        void showApp(ThemeApp themeApp);

        void showMarket(ThemeApp themeApp);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView name;
        private TextView type;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_theme);
            name = itemView.findViewById(R.id.name_theme);
            type = itemView.findViewById(R.id.type_theme);
        }

        /**
         * Rows are recycled, so both branches set text and colour, and the tap listener is
         * replaced on every bind so it acts on the current entry.
         */
        public void bindData(int position) {
            final ThemeApp themeApp = themeApps.get(position);
            name.setText(themeApp.getName());
            Picasso.with(itemView.getContext()).load(themeApp.getPathImage()).into(imageView);
            if (themeApp.isInstal()) {
                type.setText("ok");
                type.setTextColor(Color.BLUE);
            } else {
                type.setText("instal");
                type.setTextColor(Color.RED);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No listener may have been set
                    if (iThemeAdapter == null) {
                        return;
                    }
                    if (themeApp.isInstal()) {
                        iThemeAdapter.showApp(themeApp);
                    } else {
                        iThemeAdapter.showMarket(themeApp);
                    }
                }
            });
        }

    }
}
