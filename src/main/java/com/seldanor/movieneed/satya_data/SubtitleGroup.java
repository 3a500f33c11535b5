package com.seldanor.movieneed.satya_data;

import java.util.List;

/**
 * A language group of the expandable subtitle lists: the language is the title and the subtitles
 * (SubtitleData or LanguageData) are the items.
 */
public class SubtitleGroup extends com.f.a.b.a_2 {
    public SubtitleGroup(String title, List items) {
        super(title, items);
    }
}
