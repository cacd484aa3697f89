package app.teacher.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvafen.primary.teacher.model.FragmentPager;

import e.o.a.p_2;

import app.richtext.RichTextParser;

import java.util.List;

public class TeacherPagerAdapter extends p_2 {

    public final List<FragmentPager> pages;

    public TeacherPagerAdapter(FragmentManager fragmentManager,List<FragmentPager> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public int e() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence g(int position) {
        String title = pages.get(position).getTitle();
        return RichTextParser.parse(title);
    }

    @Override
    public Fragment v(int position) {
        return pages.get(position).getFragment();
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {

    }

    @Override
    public int f(Object object) {
        // -2: position none, pages are always recreated
        return -2;
    }

}
