// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter (SectionedRecyclerViewAdapter),
// which is not served. The only caller (NewsListActivity) declares a field of this type and calls
// nothing on it, so the stand-in has no members.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionedRecyclerViewAdapter {
}
