package com.galvafen.xyframework.widget.span;

import android.text.style.UnderlineSpan;

/**
 * &lt;u2&gt; 标记的下划线
 */
public class MyUnderLineSpan extends UnderlineSpan {
}
