/*
 * Binds an expandable list of subtitle groups and turns a tap on a child into a subtitle load on
 * Satya_VideoPlayerActivity. As in LanguageGroupAdapter, the base-class overrides only forward to
 * typed create and bind methods. A tap writes the shared selection fields, loads the subtitle by
 * its link, inserts a row into the subtitleoffline table, calls
 * SubtitleOfflineFragment.loadSubtitles and saves the choice under the preference keys
 * LanguageGroupAdapter also uses. The file name derived from the link is what ties a pick here to
 * a highlighted row in LanguageGroupAdapter.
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
import com.seldanor.movieneed.fragments.SubtitleOfflineFragment;
import com.seldanor.movieneed.satya_activity.Satya_VideoPlayerActivity;
import com.seldanor.movieneed.satya_data.SubtitleData;
import com.seldanor.movieneed.util.IntCallbacks.IntListener;

import java.util.List;

/**
 * Expandable list of subtitle groups whose children are SubtitleData. The selection state is
 * static and shared with LanguageGroupAdapter: that adapter reads selectedFileName and
 * selectedRating and writes selectedFileName, while this one writes its selectedLanguage.
 */
public class SubtitleGroupAdapter extends com.f.a.b_2 {
    private final Cursor cursor;
    private Context context;
    /**
     * Null until the first pick; LanguageGroupAdapter both writes it and compares each row's
     * fileName with it, so while it is null nothing is highlighted there.
     */
    public static String selectedFileName;
    /**
     * Read only by LanguageGroupAdapter's highlight check; this adapter compares against
     * LanguageGroupAdapter.selectedRating instead.
     */
    public static String selectedRating="";
    /**
     * Null until the first tap, so before then the group-title half of the highlight check is
     * always false.
     */
    public static String selectedGroup;

    public SubtitleGroupAdapter(List<? extends com.f.a.b.a_2> groups, Cursor cursor, Context context) {
        super(groups);
        this.cursor=cursor;
        this.context = context;
    }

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
        bindGroupHolder((SubtitleGroupViewHolder) holder, position, group);

    }

    @Override
    public void a(com.f.a.c.a_2 holder, int adapterPosition, com.f.a.b.a_2 group, final int childPosition) {
        bindChildHolder((SubtitleChildViewHolder) holder, adapterPosition, group, childPosition);
    }

    /**
     * Uses the same parent and child layouts as LanguageGroupAdapter.
     */
    public SubtitleGroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new SubtitleGroupViewHolder(inflater.inflate(R.layout.satya_parent_recyclerview, parent, false));
    }

    public SubtitleChildViewHolder createChildHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new SubtitleChildViewHolder(inflater.inflate(R.layout.satya_child_recyclerview, parent, false));
    }

    public void bindGroupHolder(SubtitleGroupViewHolder holder, int position, com.f.a.b.a_2 group) {
        holder.titleView.setText(group.a());
    }

    /**
     * The child must be a SubtitleData, and its languageRating and languageType must be non-null,
     * since both are dereferenced.
     */
    public void bindChildHolder(SubtitleChildViewHolder holder, final int adapterPosition, final com.f.a.b.a_2 group, final int childPosition) {
        final String groupTitle = group.a();
        final SubtitleData subtitle = ((SubtitleData) group.b().get(childPosition));
        holder.ratingView.setText(subtitle.languageRating.toString());
        holder.typeView.setText(subtitle.languageType.toString());
        if(!Satya_VideoPlayerActivity.subtitleCheckBox.isChecked()) {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }else{
            // Highlight the subtitle that is currently selected
            if(subtitle.languageType.equals(LanguageGroupAdapter.selectedLanguage) && (subtitle.languageRating.equals(LanguageGroupAdapter.selectedRating) || groupTitle.equals(SubtitleGroupAdapter.selectedGroup))) {
                // After a tap on a child of type T in group G, every row of type T in G is
                // highlighted, plus type-T rows in other groups whose rating equals
                // LanguageGroupAdapter.selectedRating, which a tap in LanguageGroupAdapter sets.
                holder.rootView.setBackgroundColor(Color.parseColor("#665e5e5e"));
            }else{
                holder.rootView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // A new listener per bind captures this row's group, title and subtitle, so a recycled
        // holder acts on what it now shows.
        holder.setListener(new ChildClickListener() {
            @Override
            public void onValue(int position) {
                Satya_VideoPlayerActivity.slidePanel.hide();
                Satya_VideoPlayerActivity.progressDialog.setMessage("Loading Subtitle ...");
                Satya_VideoPlayerActivity.progressDialog.show();
                if(!Satya_VideoPlayerActivity.isMovie) {
                    Satya_VideoPlayerActivity.displayTitle = Satya_VideoPlayerActivity.movieTitle+" ::: "+ Satya_VideoPlayerActivity.movieName;
                }
                // Same two-character label as in LanguageGroupAdapter; a group title shorter than
                // two characters throws StringIndexOutOfBoundsException.
                Satya_VideoPlayerActivity.subtitleTitle =group.a().substring(0, 2);
                Satya_VideoPlayerActivity.subtitlesButton.setText(Satya_VideoPlayerActivity.subtitleTitle);
                Satya_VideoPlayerActivity.subtitleCheckBox.setChecked(true);
                notifyDataSetChanged();
                Satya_VideoPlayerActivity.slidePanel.hide();
                Satya_VideoPlayerActivity.playerView.setFocusable(true);
                Satya_VideoPlayerActivity.playerView.setFocusableInTouchMode(true);
                notifyDataSetChanged();
                // Stores the clicked child's group title, which the highlight check compares with
                // the bound row's group; unlike an adapter position it stays put when groups open.
                selectedGroup = groupTitle;
                // Writing LanguageGroupAdapter's selectedLanguage sets the value the highlight
                // check above compares each row's languageType with.
                LanguageGroupAdapter.selectedLanguage = subtitle.languageType;
                // The subtitle is loaded by its link, while the stored and saved file name is
                // derived from that link on the next line.
                Satya_VideoPlayerActivity.loadSubtitle(subtitle.link.toString());
                // Removes every run of the punctuation in the character class and appends .srt,
                // e.g. 'a/b.c' becomes 'abc.srt'; LanguageGroupAdapter highlights its row whose
                // fileName equals this value.
                selectedFileName = subtitle.link.replaceAll("[-\\\\[\\\\]^/,'*:.!><~@#$%+=?|\\\"\\\\\\\\()]+","")+".srt";
                selectedRating = subtitle.languageRating;
                // The leading null fills the first column; the seven quoted values follow the
                // table's column order, each passed through escapeSql.
                Satya_VideoPlayerActivity.database.execute("INSERT INTO subtitleoffline VALUES(null,'"+escapeSql(groupTitle)+"','"+escapeSql(subtitle.languageType)+"','"+escapeSql(subtitle.languageRating)+"','"+escapeSql(subtitle.link)+"','"+escapeSql(subtitle.alias)+"','"+escapeSql(selectedFileName)+"','"+escapeSql(subtitle.details)+"')");
                SubtitleOfflineFragment.loadSubtitles();

                // Same six keys as LanguageGroupAdapter, but filename here is the name derived
                // from the link above.
                Satya_VideoPlayerActivity.prefsEditor.putString("alias",subtitle.alias);
                Satya_VideoPlayerActivity.prefsEditor.putString("filename",selectedFileName);
                Satya_VideoPlayerActivity.prefsEditor.putString("languagetype",subtitle.languageType);
                Satya_VideoPlayerActivity.prefsEditor.putString("languagerating",subtitle.languageRating);
                Satya_VideoPlayerActivity.prefsEditor.putString("title",group.a());
                Satya_VideoPlayerActivity.prefsEditor.putString("displaysub","yes");
                Satya_VideoPlayerActivity.prefsEditor.commit();
                Satya_VideoPlayerActivity.playerView.requestFocus();
            }
        });

    }

    // Doubles single quotes so a value can be embedded in a SQL string literal
    private static String escapeSql(Object value) {
        // String.valueOf turns a null field into the text 'null', so it is stored as those four
        // letters rather than as SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public int getItemCount() {
        return a.a();
    }

    /**
     * Clicks report getAdapterPosition to the listener bindChildHolder set last.
     */
    public static class SubtitleChildViewHolder extends com.f.a.c.a_2 {
        final View rootView;
        public TextView ratingView;
        public TextView typeView;
        private IntListener listener;

        public SubtitleChildViewHolder(View view) {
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
     * Header holder; a() and b() switch the arrow between the collapse and expand images.
     */
    public static class SubtitleGroupViewHolder extends com.f.a.c.b_2 {
        public TextView titleView;
        public ImageView arrowView;
        View rootView;

        public SubtitleGroupViewHolder(View view) {
            super(view);
            titleView =  view.findViewById(R.id.txtlanguage);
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
