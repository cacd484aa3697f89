/*
 * Supplies fragments and titles for a pager from a list of FragmentPager entries. Each title is
 * passed through RichTextParser before it is shown.
 */
package app.teacher.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvafen.primary.teacher.model.FragmentPager;

import app.richtext.RichTextParser;

import java.util.List;

public class TeacherPagerAdapter extends FragmentPagerAdapter {

    public final List<FragmentPager> pages;

    public TeacherPagerAdapter(FragmentManager fragmentManager,List<FragmentPager> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks getPageTitle or getItem for a
        // position.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = pages.get(position).getTitle();
        return RichTextParser.parse(title);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).getFragment();
    }

    /**
     * The body is empty and does not call super, so the adapter never detaches a fragment that
     * goes off screen.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are always recreated.
        return POSITION_NONE;
    }

}
