/*
 * Shows the chosen ContactData entries as rows with a name, a number and a round letter badge, and
 * reports delete taps to a ContactClicked listener by position. Each bind picks a fresh random
 * tint for the badge, so colours change whenever a row is rebound. The list is held by reference;
 * updateData swaps it and redraws all rows.
 */
package com.symedor.voiceannouncer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ContactData;

import java.util.List;
import java.util.Random;

public class SelectedContactListAdapter extends RecyclerView.Adapter<SelectedContactListAdapter.ViewHolder> {
    private List<ContactData> lstSelectedContact;
    private Context context;
    private ContactClicked contactClicked;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_contact, parent, false);
        return new ViewHolder(view);
    }

    public List<ContactData> getData() {
        return lstSelectedContact;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactData contactData = lstSelectedContact.get(position);

        // Null or empty names fall back to the unknown strings, so the substring below never runs
        // on an empty name.
        if (TextUtils.isEmpty(contactData.getName())) {
            holder.tvName.setText(R.string.txt_unknown);
            holder.tvIconContact.setText(R.string.txt_unknown_short);
        } else {
            holder.tvName.setText(contactData.getName());
            // The badge shows the name's first character; for example "Anna" gives "A".
            holder.tvIconContact.setText(contactData.getName().substring(0, 1));
        }

        holder.tvNumber.setText(contactData.getNumber());

        // A new tinted drawable is built on every bind, so a row that scrolls back into view may
        // come back in a different colour.
        holder.tvIconContact.setBackground(getFilteredDrawable());

        // The position is captured at bind time; updateData's notifyDataSetChanged rebinds rows
        // and refreshes it.
        holder.ivDeleteSelected.setOnClickListener(view -> contactClicked.click(position));
    }

    @Override
    public int getItemCount() {
        return lstSelectedContact.size();
    }

    public void updateData(List<ContactData> lstSelectedContact) {
        this.lstSelectedContact = lstSelectedContact;
        notifyDataSetChanged();
    }

    /**
     * The adapter only reports the tapped position; removing the item and refreshing are up to the
     * listener.
     */
    public interface ContactClicked {
        void click(int position);
    }

    public SelectedContactListAdapter(List<ContactData> lstSelectedContact, Context context, ContactClicked contactClicked) {
        this.lstSelectedContact = lstSelectedContact;
        this.context = context;
        this.contactClicked = contactClicked;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvIconContact)
        TextView tvIconContact;
        @BindView(R.id.tvName)
        AppCompatTextView tvName;
        @BindView(R.id.tvNumber)
        AppCompatTextView tvNumber;
        @BindView(R.id.ivDeleteSelected)
        ImageView ivDeleteSelected;
        @BindView(R.id.llContact)
        LinearLayout llContact;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Loads the icon drawable and tints it with a MULTIPLY colour filter, so each pixel is
     * multiplied by a random colour from getRandomColor.
     */
    public Drawable getFilteredDrawable() {
        final Drawable image = context.getResources().getDrawable(R.drawable.drawable_icon);
        image.setColorFilter(new PorterDuffColorFilter(getRandomColor(), PorterDuff.Mode.MULTIPLY));
        return image;
    }

    /**
     * A new Random is made on each call. Alpha is 255 and each channel comes from nextInt(200), so
     * it is 0 to 199, which keeps colours away from white; for example (255, 120, 30, 199).
     */
    private int getRandomColor() {
        final Random random = new Random();
        return Color.argb(255, random.nextInt(200), random.nextInt(200), random.nextInt(200));
    }
}
