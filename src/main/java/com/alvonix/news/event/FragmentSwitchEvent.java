/*
 * Holds three public mutable fields: an index, a FragmentRegInfo and a tag.
 */
package com.alvonix.news.event;

import com.alvonix.news.fragment.FragmentRegInfo;

public class FragmentSwitchEvent {
    public int index;
    public FragmentRegInfo fragment;
    public String tag;
}
