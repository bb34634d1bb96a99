package com.symedor.voiceannouncer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored device contacts with their photo (or a letter badge), name, number and a
 * tick for the selected ones. A tap on a row goes to ContactClicked, which toggles the selection.
 */
public class SavedContactListAdapter extends RecyclerView.Adapter<SavedContactListAdapter.ViewHolder> {
    private List<ContactData> lstContact;
    private Context context;
    private ContactClicked contactClicked;

    public SavedContactListAdapter(List<ContactData> lstContact, Context context, ContactClicked contactClicked) {
        this.lstContact = lstContact == null ? new ArrayList<>() : lstContact;
        this.context = context;
        this.contactClicked = contactClicked;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactData contactData = lstContact.get(position);

        if (TextUtils.isEmpty(contactData.getName())) {
            holder.tvName.setText(R.string.txt_unknown);
            holder.tvIconContact.setText(R.string.txt_unknown_short);
        } else {
            holder.tvName.setText(contactData.getName());
            // The first character, whole even when it is a surrogate pair such as an emoji.
            String name = contactData.getName();
            holder.tvIconContact.setText(name.substring(0, Character.charCount(name.codePointAt(0))).toUpperCase());
        }
        holder.tvNumber.setText(contactData.getNumber());
        holder.tvIconContact.setBackground(getBadgeDrawable(contactData.getName()));

        // The photo covers the letter badge when the contact has one.
        if (TextUtils.isEmpty(contactData.getImageUri())) {
            Glide.with(context).clear(holder.ivContactPhoto);
            holder.ivContactPhoto.setVisibility(View.GONE);
        } else {
            holder.ivContactPhoto.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(contactData.getImageUri())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.ivContactPhoto);
        }

        holder.cbContactSelected.setChecked(contactData.getIsSelected() == 1);

        holder.llContact.setOnClickListener(view -> {
            // The position is read at tap time, so rows moved since binding report their own.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                contactClicked.click(adapterPosition, lstContact.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lstContact.size();
    }

    /**
     * Returns the list the adapter shows, not a copy.
     */
    public List<ContactData> getData() {
        return lstContact;
    }

    /**
     * Shows this list itself, not a copy, and redraws every row.
     */
    public void updateData(List<ContactData> lstContact) {
        this.lstContact = lstContact == null ? new ArrayList<>() : lstContact;
        notifyDataSetChanged();
    }

    /**
     * Appends the contacts after the rows already shown. The adapter then holds a new list, so
     * the lists passed to it earlier are left as they were.
     */
    public void addData(List<ContactData> lstNewContact) {
        List<ContactData> merged = new ArrayList<>(lstContact);
        if (lstNewContact != null) {
            merged.addAll(lstNewContact);
        }
        lstContact = merged;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contact at this position and redraws its row.
     */
    public void updateDataItem(int position, ContactData contactData) {
        if (position >= 0 && position < lstContact.size()) {
            lstContact.set(position, contactData);
            notifyItemChanged(position);
        }
    }

    public interface ContactClicked {
        void click(int position, ContactData contactData);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llContact)
        LinearLayout llContact;
        @BindView(R.id.tvIconContact)
        TextView tvIconContact;
        @BindView(R.id.ivContactPhoto)
        ImageView ivContactPhoto;
        @BindView(R.id.tvName)
        AppCompatTextView tvName;
        @BindView(R.id.tvNumber)
        AppCompatTextView tvNumber;
        @BindView(R.id.cbContactSelected)
        AppCompatCheckBox cbContactSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The badge background tinted with a colour taken from the name, so a contact keeps its
     * colour across redraws.
     */
    private Drawable getBadgeDrawable(String name) {
        Drawable image = ContextCompat.getDrawable(context, R.drawable.drawable_icon).mutate();
        int hash = name == null ? 0 : name.hashCode();
        // Each channel stays in 0..199, so the tint is never close to white.
        int color = Color.argb(255, ((hash >> 16) & 0xFF) % 200, ((hash >> 8) & 0xFF) % 200, (hash & 0xFF) % 200);
        image.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return image;
    }
}
