/*
 * A mutable record of one markup tag found in text; it only stores values and applies no styling
 * itself. color has no setter, so only direct field access or parsing sets it.
 */
package com.galvafen.xyframework.model;

/**
 * 富文本标记：类型 1 斜体, 2 粗体, 3 左对齐, 4 右对齐, 5 居中, 6 缩进, 7 颜色, 8 下划线, 9 下划线2, 10 标题；
 * start/end 为开始、结束标记的位置
 */
public class LabelStyle {
    /**
     * start and end are stored as separate positions, and nothing here checks that start comes
     * before end.
     */
    public int start;
    public int end;
    public int type;
    public int position;
    public String content;
    /** "#RRGGBB", for type 7 */
    public String color;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }
}
