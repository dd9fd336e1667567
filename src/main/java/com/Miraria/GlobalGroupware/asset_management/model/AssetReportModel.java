/*
 * Holds a response made of a success flag, a message, an attribute block of global entries and
 * category records, and a rows block with per-status and per-category breakdowns of name, value
 * and percent. RowsEntity turns either breakdown into MPAndroidChart PieData. Both chart methods
 * keep only items with a positive percent and share one colour palette. RowsEntity and its two
 * item types can also be written to and rebuilt from an Android Parcel, with reads and writes in a
 * fixed matching order.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.utils.NumberUtil;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is null or false until its setter runs, and no getter checks for null, so callers
 * must check attr and rows themselves.
 */
public class AssetReportModel {

    private boolean success;
    private AttrEntity attr;
    private RowsEntity rows;
    private String msg;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setAttr(AttrEntity attr) {
        this.attr = attr;
    }

    public void setRows(RowsEntity rows) {
        this.rows = rows;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public RowsEntity getRows() {
        return rows;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The two lists are independent and either may be null if never set. Its CategoriesEntity is a
     * different class from RowsEntity.CategoriesEntity: this one carries id, name, parent_id and
     * cn, and has no percent.
     */
    public static class AttrEntity {
        private List<GlobalEntity> global;
        private List<CategoriesEntity> categories;

        public void setGlobal(List<GlobalEntity> global) {
            this.global = global;
        }

        public void setCategories(List<CategoriesEntity> categories) {
            this.categories = categories;
        }

        public List<GlobalEntity> getGlobal() {
            return global;
        }

        public List<CategoriesEntity> getCategories() {
            return categories;
        }

        public static class GlobalEntity {
            private String domain;
            private String name;
            /**
             * addr and phone are typed Object rather than String, so callers must check the
             * runtime type before treating either as text.
             */
            private Object addr;
            private Object phone;
            private String host;
            private String id;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            public void setAddr(Object addr) {
                this.addr = addr;
            }

            public void setPhone(Object phone) {
                this.phone = phone;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDomain() {
                return domain;
            }

            public Object getAddr() {
                return addr;
            }

            public Object getPhone() {
                return phone;
            }

            public String getHost() {
                return host;
            }
        }

        public static class CategoriesEntity {
            private String cn;
            private String parent_id;
            private String id;
            private String name;

            public CategoriesEntity() {
            }

            /**
             * Fills only id and name; cn and parent_id stay null until their setters run.
             */
            public CategoriesEntity(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setCn(String cn) {
                this.cn = cn;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getCn() {
                return cn;
            }

            public String getParent_id() {
                return parent_id;
            }

            public String getName() {
                return name;
            }
        }
    }

    /**
     * Inside this class the simple name CategoriesEntity means the nested
     * RowsEntity.CategoriesEntity declared below, not AttrEntity's class of the same name.
     */
    public static class RowsEntity implements Parcelable {
        private List<StatusEntity> status;
        public List<CategoriesEntity> categories;

        public void setStatus(List<StatusEntity> status) {
            this.status = status;
        }

        public void setCategories(List<CategoriesEntity> categories) {
            this.categories = categories;
        }

        public List<StatusEntity> getStatus() {
            return status;
        }

        public List<CategoriesEntity> getCategories() {
            return categories;
        }

        /**
         * Builds pie data from status, using title as the data set label. status must be non-null,
         * or the first loop throws NullPointerException. An empty list, or one where every percent
         * is zero or below, yields PieData with no entries and no labels.
         */
        public PieData getDataStatusChart(String title) {
            for (StatusEntity statusEntity : status) {
                NumberUtil.getDoubleNumberFormat(statusEntity.getValue());
            }

            ArrayList<Entry> valsArray = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<>();
            // Items with a percent of zero or below are left out of both the values and the
            // labels. Each Entry's index is the position of its label in xVals.
            for (int i = 0; i < status.size(); i++) {
                StatusEntity statusEntity = status.get(i);
                if (statusEntity.getPercent() > 0) {
                    // Example: statuses A, B and C have percents 60, 0 and 40. A gets Entry(60,
                    // 0), B is skipped, and C gets Entry(40, 1), so xVals ends as [A, C]. The
                    // double percent is narrowed to float here.
                    valsArray.add(new Entry((float) statusEntity.getPercent(), xVals.size()));
                    xVals.add(statusEntity.getName());
                }
            }

            // Slices take colours in list order: the five library templates, then holo blue. When
            // slices outnumber colours, the data set reuses the list from its start.
            ArrayList<Integer> colors = new ArrayList<>();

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

            PieDataSet dataSet = new PieDataSet(valsArray, title);
            // Leaves a gap of 2 between neighbouring slices.
            dataSet.setSliceSpace(2f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);
            // These value settings are made on PieData, so they apply to every data set it holds:
            // a percent-style formatter, 8 text size and black text.
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(8f);
            data.setValueTextColor(Color.BLACK);

            return data;
        }

        /**
         * Works like getDataStatusChart but reads categories, which must be non-null. Entries keep
         * the list order of the categories with a positive percent, and title becomes the data set
         * label.
         */
        public PieData getDataCategoryChart(String title) {
            ArrayList<Entry> valsArray = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                CategoriesEntity categoriesEntity = categories.get(i);
                if (categoriesEntity.getPercent() > 0) {
                    valsArray.add(new Entry((float) categoriesEntity.getPercent(), xVals.size()));
                    xVals.add(categoriesEntity.getName());
                }
            }

            ArrayList<Integer> colors = new ArrayList<>();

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

            PieDataSet dataSet = new PieDataSet(valsArray, title);
            dataSet.setSliceSpace(2f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(8f);
            data.setValueTextColor(Color.BLACK);

            return data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.status);
            dest.writeList(this.categories);
        }

        public RowsEntity() {
        }

        /**
         * Fills fresh ArrayLists through readList, so a rebuilt object always holds non-null
         * lists. One made with the no-argument constructor keeps null lists until they are set.
         */
        protected RowsEntity(Parcel in) {
            this.status = new ArrayList<StatusEntity>();
            in.readList(this.status, StatusEntity.class.getClassLoader());
            this.categories = new ArrayList<CategoriesEntity>();
            in.readList(this.categories, CategoriesEntity.class.getClassLoader());
        }

        /**
         * Android looks up this static field to rebuild instances from a Parcel; newArray only
         * allocates an empty typed array.
         */
        public static final Parcelable.Creator<RowsEntity> CREATOR = new Parcelable.Creator<RowsEntity>() {
            public RowsEntity createFromParcel(Parcel source) {
                return new RowsEntity(source);
            }

            public RowsEntity[] newArray(int size) {
                return new RowsEntity[size];
            }
        };

        /**
         * Only percent and name reach the chart: percent sizes and filters the slices, and name
         * labels them. value is a string and plays no part in the chart entries.
         */
        public static class StatusEntity implements Parcelable {
            private String name;
            private String value;
            private double percent;

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setPercent(double percent) {
                this.percent = percent;
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public double getPercent() {
                return percent;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.value);
                dest.writeDouble(this.percent);
            }

            public StatusEntity() {
            }

            protected StatusEntity(Parcel in) {
                this.name = in.readString();
                this.value = in.readString();
                this.percent = in.readDouble();
            }

            public static final Parcelable.Creator<StatusEntity> CREATOR = new Parcelable.Creator<StatusEntity>() {
                public StatusEntity createFromParcel(Parcel source) {
                    return new StatusEntity(source);
                }

                public StatusEntity[] newArray(int size) {
                    return new StatusEntity[size];
                }
            };
        }

        /**
         * Has the same fields and the same parcel layout as StatusEntity, but is a separate type;
         * its items feed getDataCategoryChart.
         */
        public static class CategoriesEntity implements Parcelable {
            private String name;
            private String value;
            private double percent;

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setPercent(double percent) {
                this.percent = percent;
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public double getPercent() {
                return percent;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.value);
                dest.writeDouble(this.percent);
            }

            public CategoriesEntity() {
            }

            protected CategoriesEntity(Parcel in) {
                this.name = in.readString();
                this.value = in.readString();
                this.percent = in.readDouble();
            }

            public static final Parcelable.Creator<CategoriesEntity> CREATOR = new Parcelable.Creator<CategoriesEntity>() {
                public CategoriesEntity createFromParcel(Parcel source) {
                    return new CategoriesEntity(source);
                }

                public CategoriesEntity[] newArray(int size) {
                    return new CategoriesEntity[size];
                }
            };
        }

    }
}
