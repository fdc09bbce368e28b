/*
 * Contract for inspecting a response Model; implementations act on it and return nothing.
 */
package com.alvonix.news.request;

import com.alvonix.news.data.Model;

public interface ModelFilter {

    void onFilter(Model model);
}
