package com.Miraria.GlobalGroupware.search.model;

import java.util.List;

/**
 * 实现这个接口的类均可以作为例表来与ListView绑定使用 必须要实现IListItem
 * 
 */

public interface IListModel {

    /**
     * 获取数据关联的IListItem列表
     * 
     * @return 列表
     */
    public List<? extends IListItem> getData();

    /**
     * 获取总数据数
     * 
     * @return 总数
     */
    public int getTotal();

    /**
     * 获取当前页
     * 
     * @return 当前页 
     */
    public int getPage();

    /**
     * 设置当前页
     * 
     * @param page 设置值
     * @return 返回设置结果
     */
    public int setPage(int page);

    /**
     * 判断是否有更多的数据用于加载
     * 
     * @return 是否有更多数据
     */
    public boolean hasRemain();

    /**
     * 追加数据，用于实现分页加载
     * 
     * @param more 更多的数据对象
     */
    public void addMore(IListModel more);
}
