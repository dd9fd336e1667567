package com.Miraria.GlobalGroupware.search.model;

/**
 * 实现这个接口的类均可以作为例表中的一项在列表中显示
 * 可以与IListModel一起配合使用
 * 
 */

public interface IListItem {
    /**
     * Type codes returned by getType(). ISearchListItem declares the same values.
     */
    public static final int TYPE_BOARD = 1;
    public static final int TYPE_TASK = 2;
    public static final int TYPE_MAIL = 3;
    public static final int TYPE_CIRCULAR = 4;

    /**
     * 获取标题
     * 
     * @return 标题
     */
    public String getSubject();

    /**
     * 获取数据1
     * 
     * @return 数据1
     */
    public String getData1();

    /**
     * 获取数据2
     * 
     * @return 数据2
     */
    public String getData2();

    /**
     * 获取对应的类型TYPE_*
     * 
     * @return 类型
     */
    public int getType();
}
