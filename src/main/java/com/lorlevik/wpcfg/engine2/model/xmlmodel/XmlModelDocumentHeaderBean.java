package com.lorlevik.wpcfg.engine2.model.xmlmodel;

/**
 * What a spec's XML says about itself: whether it holds a solution, whether it is the last page,
 * the page it was left on (bookmark, -1 for none), whether it was driven, and whether each
 * component's min / max status is written.
 */
public class XmlModelDocumentHeaderBean {

    private final boolean solution;
    private final boolean last;
    private final int bookmark;
    private final boolean driven;
    private final boolean showMinMaxStatus;

    private XmlModelDocumentHeaderBean(Builder builder) {
        solution = builder.solution;
        last = builder.last;
        bookmark = builder.bookmark;
        driven = builder.driven;
        showMinMaxStatus = builder.showMinMaxStatus;
    }

    public boolean isSolution() {
        return solution;
    }

    public boolean isLast() {
        return last;
    }

    public int getBookmark() {
        return bookmark;
    }

    public boolean isDriven() {
        return driven;
    }

    public boolean isShowMinMaxStatus() {
        return showMinMaxStatus;
    }

    public static class Builder {
        private boolean solution;
        private boolean last;
        private int bookmark = -1;
        private boolean driven;
        private boolean showMinMaxStatus;

        public Builder solution(boolean solution) {
            this.solution = solution;
            return this;
        }

        public Builder last(boolean last) {
            this.last = last;
            return this;
        }

        public Builder bookmark(int bookmark) {
            this.bookmark = bookmark;
            return this;
        }

        public Builder driven(boolean driven) {
            this.driven = driven;
            return this;
        }

        public Builder showMinMaxStatus(boolean showMinMaxStatus) {
            this.showMinMaxStatus = showMinMaxStatus;
            return this;
        }

        public XmlModelDocumentHeaderBean build() {
            return new XmlModelDocumentHeaderBean(this);
        }
    }
}
