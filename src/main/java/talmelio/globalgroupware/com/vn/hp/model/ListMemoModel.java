/*
 * Keeps an ordered list of memo items together with a total count kept apart from it. Items are
 * appended, inserted, read and removed by index through wrappers over one Vector.
 * add(ListMemoModel) merges another model by taking over its total and appending its items. Unlike
 * the history list, this class is not Serializable.
 */
package talmelio.globalgroupware.com.vn.hp.model;

import java.util.Vector;

public class ListMemoModel
{
	private Vector<MemoItemModel> mListMemo = new Vector<MemoItemModel>();

	/**
	 * @uml.property  name="mCurrentTotal"
	 */
	private int mCurrentTotal;
	

	/**
	 * Getter of the property <tt>mCurrentTotal</tt>
	 * @return  Returns the mCurrentTotal.
	 * @uml.property  name="mCurrentTotal"
	 */
	public int getCurrentTotal()
	{
		return mCurrentTotal;
	}

	/**
	 * Setter of the property <tt>mCurrentTotal</tt>
	 * @param mCurrentTotal  The mCurrentTotal to set.
	 * @uml.property  name="mCurrentTotal"
	 */
	public void setCurrentTotal(int mCurrentTotal)
	{
		this.mCurrentTotal = mCurrentTotal;
	}

	/**
	 * Gives out the live Vector, not a copy.
	 */
	public Vector<MemoItemModel> getList()
	{
		return mListMemo;
	}
	
	public MemoItemModel getItem(int aIndex)
	{
		return mListMemo.get(aIndex);
	}
	
	public void addItem(MemoItemModel aItem)
	{
		mListMemo.add(aItem);
	}
	
	public void addItem(MemoItemModel aItem, int aIndex)
	{
		mListMemo.insertElementAt(aItem, aIndex);
	}
	
	public void clear()
	{
		mListMemo.clear();
	}
	
	public void removeAllElements()
	{
		mListMemo.removeAllElements();
	}
	
	public MemoItemModel remove(int aIndex)
	{
		return mListMemo.remove(aIndex);
	}
	
	public int getCount()
	{
		return mListMemo.size();
	}
	
	/**
	 * The total is overwritten with aModel's total. For example, 3 items plus a model of 2 items
	 * with total 10 gives 5 items and total 10.
	 */
	public void add(ListMemoModel aModel)
	{
		mCurrentTotal = aModel.getCurrentTotal();
		
		for (int i = 0; i < aModel.getCount(); i++)
		{
			addItem(aModel.getItem(i));
		}
	}
}
