/*
 * Binds an expandable list of language groups whose children are LanguageData rows, and turns a
 * tap on a child into a subtitle choice applied to Satya_VideoPlayerActivity. The base-class
 * overrides only forward to the typed create and bind methods. bindChildHolder paints each row
 * from static selection fields shared with SubtitleGroupAdapter, then sets a per-row listener. A
 * tap rewrites those fields, loads the subtitle by file name and saves the choice through the
 * activity's preferences editor.
 */
package com.seldanor.movieneed.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.satya_activity.Satya_VideoPlayerActivity;
import com.seldanor.movieneed.satya_data.LanguageData;
import com.seldanor.movieneed.satya_data.ServerLink;
import com.seldanor.movieneed.util.IntCallbacks.IntListener;

import java.util.ArrayList;
import java.util.List;

public class LanguageGroupAdapter extends com.f.a.b_2 {
    /**
     * Set by a child tap here and read by SubtitleGroupAdapter's highlight check;
     * SubtitleGroupAdapter also writes selectedLanguage when one of its own rows is tapped.
     */
    public static String selectedLanguage;
    public static String selectedRating;

    private final Cursor cursor;
    private Context context;

    /**
     * Replaced with a new empty list on every child tap.
     */
    static List<ServerLink> selectedSubtitles;
    /**
     * Stays -1 until a child is picked; it is compared with adapterPosition in the highlight check.
     */
    int selectedPosition = -1;

    public LanguageGroupAdapter(List<? extends com.f.a.b.a_2> groups, Cursor cursor, Context context) {
        super(groups);
        this.cursor=cursor;
        this.context = context;
    }

    /**
     * The four overrides from here on only forward to the typed methods below; the two bind
     * overrides cast the holder, so they need holders built by these create methods.
     */
    @Override
    public com.f.a.c.b_2 a(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    @Override
    public com.f.a.c.a_2 b(ViewGroup parent, int viewType) {
        return createChildHolder(parent, viewType);
    }

    @Override
    public void a(com.f.a.c.b_2 holder, int position, com.f.a.b.a_2 group) {
        bindGroupHolder((LanguageGroupViewHolder) holder, position, group);

    }

    @Override
    public void a(com.f.a.c.a_2 holder, int adapterPosition, com.f.a.b.a_2 group, final int childPosition) {
        bindChildHolder((LanguageChildViewHolder) holder, adapterPosition, group, childPosition);
    }

    /**
     * Inflates with attachToRoot false: the list attaches the row itself, and passing parent only
     * lets the layout's params resolve against it.
     */
    public LanguageGroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new LanguageGroupViewHolder(inflater.inflate(R.layout.satya_parent_recyclerview, parent, false));
    }

    public LanguageChildViewHolder createChildHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new LanguageChildViewHolder(inflater.inflate(R.layout.satya_child_recyclerview, parent, false));
    }

    /**
     * Fetches the child from the group's b() list by childPosition and casts it, so every child in
     * a group given to this adapter must be a LanguageData; languageRating, languageType and
     * fileName must be non-null, since they are dereferenced below.
     */
    public void bindChildHolder(LanguageChildViewHolder holder, final int adapterPosition, final com.f.a.b.a_2 group, final int childPosition) {
        final LanguageData language = (LanguageData) group.b().get(childPosition);

        holder.ratingView.setText(language.languageRating.toString());
        holder.typeView.setText(language.languageType.toString());

        // With the checkbox cleared there is no highlight. Otherwise fileName must equal the
        // selected file name, and either the rating or the adapter position must match. Before any
        // pick selectedFileName is null, so equals returns false.
        if(!Satya_VideoPlayerActivity.subtitleCheckBox.isChecked()) {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }else{
            // Highlight the subtitle that is currently selected
            if(language.fileName.equals(SubtitleGroupAdapter.selectedFileName) && (language.languageRating.equals(SubtitleGroupAdapter.selectedRating) ||
                    adapterPosition==selectedPosition)) {
                holder.rootView.setBackgroundColor(Color.parseColor("#665e5e5e"));
            }else{
                holder.rootView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // A new listener is set on each bind, so a recycled holder acts on the LanguageData and
        // group it now shows rather than on an earlier row.
        holder.setListener(new ChildClickListener() {
            @Override
            public void onValue(int position) {
                Satya_VideoPlayerActivity.slidePanel.hide();
                selectedLanguage = language.languageType;
                selectedSubtitles = new ArrayList<>();
                Satya_VideoPlayerActivity.progressDialog.setMessage("Loading Subtitle ...");
                Satya_VideoPlayerActivity.progressDialog.show();
                Satya_VideoPlayerActivity.playerView.setFocusable(true);
                Satya_VideoPlayerActivity.playerView.setFocusableInTouchMode(true);
                // Rebinds every row so each one re-evaluates its highlight.
                notifyDataSetChanged();
                if(!Satya_VideoPlayerActivity.isMovie) {
                    // When isMovie is false the shown title joins two names with ' ::: ', e.g.
                    // movieTitle A and movieName B give 'A ::: B'.
                    Satya_VideoPlayerActivity.displayTitle = Satya_VideoPlayerActivity.movieTitle+" ::: "+ Satya_VideoPlayerActivity.movieName;
                }

                selectedPosition =  position;
                // The file name goes into SubtitleGroupAdapter's static field, which is the one
                // this adapter's own highlight check compares each row's fileName with.
                SubtitleGroupAdapter.selectedFileName = language.fileName;
                // This field feeds SubtitleGroupAdapter's check; this adapter's own check reads
                // SubtitleGroupAdapter.selectedRating, which only that adapter writes.
                selectedRating = language.languageRating;
                // The button shows the first two characters of the group's a() value, e.g.
                // 'English' gives 'En'; a value shorter than two characters throws
                // StringIndexOutOfBoundsException.
                Satya_VideoPlayerActivity.subtitleTitle =group.a().substring(0, 2);
                Satya_VideoPlayerActivity.subtitlesButton.setText(Satya_VideoPlayerActivity.subtitleTitle);
                // Checking the box sends later binds into the highlight branch instead of the
                // all-transparent one.
                Satya_VideoPlayerActivity.subtitleCheckBox.setChecked(true);


                Satya_VideoPlayerActivity.loadSubtitle(language.fileName);

                // Saves the choice under the same six keys SubtitleGroupAdapter writes, so the
                // last pick in either adapter overwrites the other's.
                Satya_VideoPlayerActivity.prefsEditor.putString("alias",language.alias);
                Satya_VideoPlayerActivity.prefsEditor.putString("filename",language.fileName);
                Satya_VideoPlayerActivity.prefsEditor.putString("languagetype",language.languageType);
                Satya_VideoPlayerActivity.prefsEditor.putString("languagerating",language.languageRating);
                Satya_VideoPlayerActivity.prefsEditor.putString("title",group.a());
                Satya_VideoPlayerActivity.prefsEditor.putString("displaysub","yes");
                Satya_VideoPlayerActivity.prefsEditor.commit();
                // The focusable flags were set earlier in this handler so that this focus request
                // can take effect.
                Satya_VideoPlayerActivity.playerView.requestFocus();

            }
        });
    }

    public void bindGroupHolder(LanguageGroupViewHolder holder, int position, com.f.a.b.a_2 group) {
        holder.titleView.setText(group.a());
    }

    @Override
    public int getItemCount() {
        return a.a();
    }

    /**
     * The whole row is clickable; a click passes getAdapterPosition to whichever listener
     * bindChildHolder set last.
     */
    public static class LanguageChildViewHolder extends com.f.a.c.a_2 {

        public TextView ratingView;
        public TextView typeView;
        final View rootView;

        private IntListener listener;

        public LanguageChildViewHolder(View view) {
            super(view);
            rootView = view;
            typeView= view.findViewById(R.id.languagetype);
            ratingView= view.findViewById(R.id.languagerating);
            view.setClickable(true);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValue(getAdapterPosition());
                }
            });
        }

        void setListener(IntListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Group header holder; a() and b() switch the arrow between the collapse and expand images.
     */
    public static class LanguageGroupViewHolder extends com.f.a.c.b_2 {
        public TextView titleView;
        public ImageView arrowView;
        View rootView;

        public LanguageGroupViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txtlanguage);
            arrowView = view.findViewById(R.id.imgarrow);
            rootView = view;
        }

        @Override
        public void a() {
            arrowView.setImageResource(R.drawable.ic_group_collapse_00);
        }

        @Override
        public void b() {
            arrowView.setImageResource(R.drawable.ic_group_expand_00);
        }
    }


}
