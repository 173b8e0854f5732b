package com.peldavia.train.puzzle.sort.master.resources;

public final class R {
    private R() {}

    public static final class id {
        public static final int noticeBg = 2131362068;

        public static final int noticeMsg = 2131362069;

        private id() {}
    }

    public static final class layout {
        public static final int local_notice = 2131558455;

        private layout() {}
    }
}
