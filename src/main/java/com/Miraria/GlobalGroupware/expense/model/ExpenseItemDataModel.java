/*
 * Holds a parsed expense list response together with its chart data, and turns that data into
 * MPAndroidChart objects and display rows. The outer model carries a success flag, an Attr with
 * paging state and the ItemExpense list, and DataChartModel rows. addMore grows the current Attr's
 * item list with a later page's items, and hasRemain tells whether another page exists.
 * DataChartModel builds a bar chart from per-period totals and a pie chart from per-purpose
 * shares, while ItemExpense lazily builds label/value pairs for a detail view. Every type is
 * Parcelable, and each Parcel constructor reads fields in exactly the order its writeToParcel
 * writes them.
 */
package com.Miraria.GlobalGroupware.expense.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level response: a success flag, the paged item list inside attr, and the chart rows;
 * instances move between Android components through the Parcelable CREATOR.
 */
public class ExpenseItemDataModel implements Parcelable {
    private boolean success;
    private Attr attr;
    private List<DataChartModel> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Attr getAttr() {
        return attr;
    }

    public void setAttr(Attr attr) {
        this.attr = attr;
    }

    /**
     * Appends the other model's items onto this attr's existing list, so loaded pages build up in
     * one list. This attr's page, maxpage and pagination are left unchanged, so the caller has to
     * update them. Nothing happens if this attr, the argument or its attr is null. This attr's
     * item list must be non-null, and so must the argument's, since addAll rejects a null
     * collection.
     */
    public void addMore(ExpenseItemDataModel model) {
        if (attr != null&&model!=null&&model.getAttr()!=null) {
            attr.getItems().addAll(model.getAttr().getItems());
        }
    }

    public List<DataChartModel> getRows() {
        return rows;
    }

    public void setRows(List<DataChartModel> rows) {
        this.rows = rows;
    }

    /**
     * One chart source: a currency, per-period amounts for a bar chart and per-purpose totals for
     * a pie chart.
     */
    public static class DataChartModel implements Parcelable{
        private ItemExpenseInitModel.DatumCurrency currency;
        private List<ExpenseChartAmount> amount;

        /**
         * Builds one bar data set named by the argument, with one bar per amount entry. The entry
         * at index i becomes x label getPeriod() and a bar of height getTotal() at x index i, so
         * labels and bars stay aligned by list position. For example, amounts [(p1, 120), (p2,
         * 80)] give labels [p1, p2] and bars 120 at index 0 and 80 at index 1. amount must be
         * non-null; an empty list gives a chart with no bars.
         */
        public BarData getChartDataAmount(String name) {


            ArrayList<String> xVals = new ArrayList<>();
            ArrayList<BarEntry> valsComp1 = new ArrayList<>();


            for (int i = 0; i < amount.size(); i++) {

                ExpenseChartAmount datum = amount.get(i);

                xVals.add(datum.getPeriod());
                // The total is cast to float because BarEntry takes a float value.
                valsComp1.add(new BarEntry((float)datum.getTotal(), i));


            }

            BarDataSet setComp1 = new BarDataSet(valsComp1, name);

            // Sets MPAndroidChart's spacing between bars to 35 percent.
            setComp1.setBarSpacePercent(35f);


            ArrayList<BarDataSet> dataSets = new ArrayList<>();
            dataSets.add(setComp1);

            BarData data = new BarData(xVals,dataSets);
            // A value text size of 0 keeps the per-bar value labels from showing.
            data.setValueTextSize(0);

            return data;
        }


        /**
         * Per-purpose totals that feed the pie chart; they are parceled after amount.
         */
        private List<ExpenseChartUsePurposeModel> use_purposes;

        /**
         * Builds a pie data set in two passes. The first pass sums every purpose's total_amount.
         * The second turns each purpose into a slice whose value is its share of that sum,
         * labelled with its title at the same index. For example, totals 30 and 70 sum to 100 and
         * give slices 0.3 and 0.7. When the sum is 0, which includes an empty list, every slice is
         * 0 instead of the NaN that 0/0 would give. use_purposes must be non-null.
         */
        public PieData getChartDataUsePurpose(String name) {
            double totalUsePurposeMoney = 0;
            for (ExpenseChartUsePurposeModel usePurposeModel : use_purposes) {

                totalUsePurposeMoney = totalUsePurposeMoney + usePurposeModel.getTotal_amount();

            }
            ArrayList<Entry> yVals1 = new ArrayList<>();
            ArrayList<String> xVals1 = new ArrayList<>();

            for (int i = 0; i < use_purposes.size(); i++) {
                ExpenseChartUsePurposeModel usePurposeModel = use_purposes.get(i);
                yVals1.add(new Entry(totalUsePurposeMoney == 0 ? 0f : (float) (usePurposeModel.getTotal_amount() / totalUsePurposeMoney), i));
                xVals1.add(usePurposeModel.getTitle());
            }


            PieDataSet dataSet = new PieDataSet(yVals1, name);
            dataSet.setSliceSpace(3f);
            // add a lot of colors

            ArrayList<Integer> colors = new ArrayList<Integer>();

            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);

            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);


            PieData data = new PieData(xVals1, dataSet);
            data.setValueFormatter(new PercentFormatter());
            // Text size 0 keeps the slice value labels from showing; the formatter and the black
            // color only matter if that size is changed.
            data.setValueTextSize(0);
            data.setValueTextColor(Color.BLACK);

            return data;
        }

        public ItemExpenseInitModel.DatumCurrency getCurrency() {
            return currency;
        }

        public void setCurrency(ItemExpenseInitModel.DatumCurrency currency) {
            this.currency = currency;
        }

        public List<ExpenseChartAmount> getAmount() {
            return amount;
        }

        public void setAmount(List<ExpenseChartAmount> amount) {
            this.amount = amount;
        }

        public List<ExpenseChartUsePurposeModel> getUse_purposes() {
            return use_purposes;
        }

        public void setUse_purposes(List<ExpenseChartUsePurposeModel> use_purposes) {
            this.use_purposes = use_purposes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel order is currency, amount, use_purposes, and the Parcel constructor below
            // must read them in this same order.
            dest.writeParcelable(this.currency, 0);
            dest.writeTypedList(this.amount);
            dest.writeTypedList(this.use_purposes);
        }

        public DataChartModel() {
        }

        protected DataChartModel(Parcel in) {
            this.currency = in.readParcelable(ItemExpenseInitModel.DatumCurrency.class.getClassLoader());
            this.amount = in.createTypedArrayList(ExpenseChartAmount.CREATOR);
            this.use_purposes = in.createTypedArrayList(ExpenseChartUsePurposeModel.CREATOR);
        }

        public static final Creator<DataChartModel> CREATOR = new Creator<DataChartModel>() {
            @Override
            public DataChartModel createFromParcel(Parcel source) {
                return new DataChartModel(source);
            }

            @Override
            public DataChartModel[] newArray(int size) {
                return new DataChartModel[size];
            }
        };
    }


    /**
     * Paging state for the item list: page is the current page and starts at 1, and maxpage is the
     * last page. It also holds the server's Pagination block, a total string and the items.
     */
    public static class Attr implements Parcelable {
        private Pagination pagination;
        private int page = 1;
        private int maxpage;
        private String total;
        private List<ItemExpense> items;

        public Pagination getPagination() {
            return pagination;
        }

        public void setPagination(Pagination pagination) {
            this.pagination = pagination;
        }

        /**
         * True while the current page is below maxpage. For example, page 1 of maxpage 3 gives
         * true and page 3 of 3 gives false. While maxpage is still 0 it is false, so it reports no
         * further page.
         */
        public boolean hasRemain() {
            return page < maxpage;
        }

        public int getMaxpage() {
            return maxpage;
        }

        public void setMaxpage(int maxpage) {
            this.maxpage = maxpage;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<ItemExpense> getItems() {
            return items;
        }

        public void setItems(List<ItemExpense> items) {
            this.items = items;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as maxpage, total, items, pagination, page, and the Parcel constructor reads
            // the same order. page is restored from the parcel rather than taking its default of
            // 1.
            dest.writeInt(this.maxpage);
            dest.writeString(this.total);
            dest.writeTypedList(this.items);
            dest.writeParcelable(this.pagination, 0);
            dest.writeInt(this.page);
        }

        public Attr() {
        }

        protected Attr(Parcel in) {
            this.maxpage = in.readInt();
            this.total = in.readString();
            this.items = in.createTypedArrayList(ItemExpense.CREATOR);
            this.pagination = in.readParcelable(Pagination.class.getClassLoader());
            this.page = in.readInt();
        }

        public static final Creator<Attr> CREATOR = new Creator<Attr>() {
            @Override
            public Attr createFromParcel(Parcel source) {
                return new Attr(source);
            }

            @Override
            public Attr[] newArray(int size) {
                return new Attr[size];
            }
        };

        /**
         * One expense entry: string fields from the response, a bold int, and a cached list of
         * label/value rows built by getData.
         */
        public static class ItemExpense implements Parcelable {


            public ItemExpense() {
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.bold);
                dest.writeString(this.start_use);
                dest.writeString(this.amount);
                dest.writeString(this.creator);
                dest.writeString(this.title);
                dest.writeString(this.currency_id);
                dest.writeString(this.use_purpose);
                dest.writeString(this.payment_method);
                // The cached display rows are parceled too, so a restored item returns the same
                // rows from getData without rebuilding them.
                dest.writeTypedList(this.data);
            }

            protected ItemExpense(Parcel in) {
                this.bold = in.readInt();
                this.start_use = in.readString();
                this.amount = in.readString();
                this.creator = in.readString();
                this.title = in.readString();
                this.currency_id = in.readString();
                this.use_purpose = in.readString();
                this.payment_method = in.readString();
                this.data = in.createTypedArrayList(PairValueEntry.CREATOR);
            }

            public static final Creator<ItemExpense> CREATOR = new Creator<ItemExpense>() {
                @Override
                public ItemExpense createFromParcel(Parcel source) {
                    return new ItemExpense(source);
                }

                @Override
                public ItemExpense[] newArray(int size) {
                    return new ItemExpense[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            private int bold;

            /**
             * Builds the five display rows on the first call and stores them in data; later calls
             * return the stored list, so setter changes made afterwards are not shown. The rows
             * come in a fixed order: creator, use purpose, start date, amount, payment method.
             * Each row is titled from a string resource through the given Context, which is used
             * only while building.
             */
            public List<PairValueEntry> getData(Context context) {

                if (data == null) {

                    List<PairValueEntry> responseData = new ArrayList<>(5);

                    PairValueEntry creatorEntry = new PairValueEntry();
                    creatorEntry.title = context.getString(R.string.creater_label);
                    // Only the creator row guards against null, so its value keeps whatever
                    // PairValueEntry starts with. The other rows copy their fields directly, nulls
                    // included.
                    if (creator != null) {

                        creatorEntry.value = creator;
                    }

                    responseData.add(creatorEntry);

                    PairValueEntry useEntry = new PairValueEntry();
                    useEntry.title = context.getString(R.string.use_purpose_title);

                    useEntry.value = use_purpose;
                    responseData.add(useEntry);

                    PairValueEntry startUseValue = new PairValueEntry();
                    startUseValue.title = context.getString(R.string.date_use_title);

                    startUseValue.value = start_use;
                    responseData.add(startUseValue);

                    PairValueEntry paymentValue = new PairValueEntry();
                    paymentValue.title = context.getString(R.string.amount);

                    // Amount and currency id are joined with no separator, so "150" and "X" give
                    // "150X". Java string concatenation turns a null part into the text null.
                    paymentValue.value = amount + currency_id;
                    responseData.add(paymentValue);

                    PairValueEntry paymentMethodValue = new PairValueEntry();
                    paymentMethodValue.title = context.getString(R.string.payment_title);

                    paymentMethodValue.value = payment_method;
                    responseData.add(paymentMethodValue);
                    data = responseData;
                }
                return data;
            }

            private List<PairValueEntry> data;
            // common attribute
            private String start_use, amount, creator, title, currency_id, use_purpose, payment_method;

            public int getBold() {
                return bold;
            }

            public void setBold(int bold) {
                this.bold = bold;
            }

            public String getStart_use() {
                return start_use;
            }

            public void setStart_use(String start_use) {
                this.start_use = start_use;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getCreator() {
                return creator;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCurrency_id() {
                return currency_id;
            }

            public void setCurrency_id(String currency_id) {
                this.currency_id = currency_id;
            }

            public String getUse_purpose() {
                return use_purpose;
            }

            public void setUse_purpose(String use_purpose) {
                this.use_purpose = use_purpose;
            }
        }

        /**
         * Server paging markers: next, previous and current data strings, a period time, and
         * nullable Boolean flags for whether a next or previous page exists.
         */
        public static class Pagination implements Parcelable {


            public Pagination() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getNext_data() {
                return next_data;
            }

            public void setNext_data(String next_data) {
                this.next_data = next_data;
            }

            public String getPrevious_data() {
                return previous_data;
            }

            public void setPrevious_data(String previous_data) {
                this.previous_data = previous_data;
            }

            public String getPeriod_time() {
                return period_time;
            }

            public void setPeriod_time(String period_time) {
                this.period_time = period_time;
            }

            // common attribute
            private String next_data, previous_data, current_data, period_time;
            private Boolean is_next, is_previous;

            public String getCurrent_data() {
                return current_data;
            }

            public void setCurrent_data(String current_data) {
                this.current_data = current_data;
            }

            public Boolean getIs_next() {
                return is_next;
            }

            public void setIs_next(Boolean is_next) {
                this.is_next = is_next;
            }

            public Boolean getIs_previous() {
                return is_previous;
            }

            public void setIs_previous(Boolean is_previous) {
                this.is_previous = is_previous;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.next_data);
                dest.writeString(this.previous_data);
                dest.writeString(this.current_data);
                dest.writeString(this.period_time);
                // writeValue keeps a null Boolean distinct from false, and the constructor's
                // readValue restores it the same way.
                dest.writeValue(this.is_next);
                dest.writeValue(this.is_previous);
            }

            protected Pagination(Parcel in) {
                this.next_data = in.readString();
                this.previous_data = in.readString();
                this.current_data = in.readString();
                this.period_time = in.readString();
                this.is_next = (Boolean) in.readValue(Boolean.class.getClassLoader());
                this.is_previous = (Boolean) in.readValue(Boolean.class.getClassLoader());
            }

            public static final Creator<Pagination> CREATOR = new Creator<Pagination>() {
                @Override
                public Pagination createFromParcel(Parcel source) {
                    return new Pagination(source);
                }

                @Override
                public Pagination[] newArray(int size) {
                    return new Pagination[size];
                }
            };
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // success is written as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.attr, 0);
        dest.writeTypedList(this.rows);
    }

    public ExpenseItemDataModel() {
    }

    /**
     * Reads success, attr and rows in the order writeToParcel writes them; reading in any other
     * order would misread the parcel.
     */
    protected ExpenseItemDataModel(Parcel in) {
        this.success = in.readByte() != 0;
        this.attr = in.readParcelable(Attr.class.getClassLoader());
        this.rows = in.createTypedArrayList(DataChartModel.CREATOR);
    }

    public static final Parcelable.Creator<ExpenseItemDataModel> CREATOR = new Parcelable.Creator<ExpenseItemDataModel>() {
        @Override
        public ExpenseItemDataModel createFromParcel(Parcel source) {
            return new ExpenseItemDataModel(source);
        }

        @Override
        public ExpenseItemDataModel[] newArray(int size) {
            return new ExpenseItemDataModel[size];
        }
    };
}
