package com.example.libthirdpart;

/**
 * 
 * @ClassName: R 
 * @Description: R类
 *
 */
public final class R {
    /**
     * 
     * @ClassName: id 
     * @Description: id成员
     *
     */
    public static final class id {
    	/**
    	 * 下载进度
    	 */
        public static final int mProgressBar=0x7f090002;
        /**
         * 进度文本
         */
        public static final int mTextView=0x7f090003;
    }

    /**
     * 
     * @ClassName: layout 
     * @Description: layout成员
     *
     */
    public static final class layout {
    	/**
    	 * 下载窗口
    	 */
        public static final int download_dialog=0x7f030000;
    }
    /**
     * 
     * @ClassName: xml 
     * @Description: xml成员
     *
     */
    public static final class xml {
    	/**
    	 * 文件目标路径
    	 */
        public static final int file_paths=0x7f050000;
    }

}
