/*
 * Describes one protocol item: its address, display fields, byte layout and enumeration tables.
 * Several getters substitute defaults instead of returning the stored value: null digits gives 0,
 * null scale gives 1.0, null bcdType gives -1, an empty spaceMark gives null, and an offset of -1
 * gives 0. getLength also writes back, turning a stored 0 into 1. The other getters return fields
 * as stored.
 */
package com.calmeto.smartclient.link.bean;

public class ProRoot {

    private int address;
    private Integer digits;
    private Integer valueType;
    private String iconName;
    private String units;
    private String subTitle;
    private Double scale;
    private ProTitle title;
    private String subModels;   //子机型
    private int byteSort;//*字节交换
    private Integer length;//*byte长度
    private String spaceMark;//byte字节兼容格式
    private int versionType;//子权限
    private EnumerationString enumerationStrings; //枚举集合
    private String remark;


    /**
     * Maps a null bcdType to -1, so this getter always yields a non-null Integer.
     */
    public Integer getBcdType() {
        return bcdType==null?-1:bcdType;
    }

    public void setBcdType(Integer bcdType) {
        this.bcdType = bcdType;
    }

    private Integer bcdType;


    public String getEnumerationStr() {
        return enumerationStr;
    }

    public void setEnumerationStr(String enumerationStr) {
        this.enumerationStr = enumerationStr;
    }

    private String enumerationStr;

    public String getStepEnumeration() {
        return stepEnumeration;
    }

    public void setStepEnumeration(String stepEnumeration) {
        this.stepEnumeration = stepEnumeration;
    }

    private String stepEnumeration;


    /**
     * The field shares its name with its type, so the setter assigns it without this.
     */
    public RangeEnumerationStrings getRangeEnumerationStrings() {
        return RangeEnumerationStrings;
    }

    public void setRangeEnumerationStrings(RangeEnumerationStrings rangeEnumerationStrings) {
        RangeEnumerationStrings = rangeEnumerationStrings;
    }

    private RangeEnumerationStrings RangeEnumerationStrings;//范围枚举


    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    /**
     * A missing digits value reads as 0; the setter takes a primitive int, so once set the field
     * is never null again.
     */
    public Integer getDigits() {
        if (digits == null) return 0;
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public Integer getValueType() {
        return valueType;
    }

    public void setValueType(Integer valueType) {
        this.valueType = valueType;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * A null scale reads as 1.0, so multiplying a raw value by the result leaves it unchanged,
     * e.g. 250 * 1.0 = 250.
     */
    public Double getScale() {
        if (scale == null) return 1.0;
        return scale;
    }

    public void setScale(Double scale) {
        this.scale = scale;
    }

    public ProTitle getTitle() {
        return title;
    }

    public void setTitle(ProTitle title) {
        this.title = title;
    }

    public String getSubModels() {
        return subModels;
    }

    public void setSubModels(String subModels) {
        this.subModels = subModels;
    }


    public int getByteSort() {
        return byteSort;
    }

    public void setByteSort(int byteSort) {
        this.byteSort = byteSort;
    }

    /**
     * A stored 0 is replaced by 1 in the field itself, not just in the return value, so later
     * calls see 1 as well.
     */
    public Integer getLength() {
        if (length == 0) length = 1;
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    /**
     * Both null and a zero-length string come back as null, so callers need only one null test.
     */
    public String getSpaceMark() {
        if (spaceMark == null || spaceMark.length() <= 0)
            return null;
        return spaceMark;
    }

    public void setSpaceMark(String spaceMark) {
        this.spaceMark = spaceMark;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public EnumerationString getEnumerationStrings() {
        return enumerationStrings;
    }

    /**
     * Both branches store the argument, so passing null simply clears the field.
     */
    public void setEnumerationStrings(EnumerationString enumerationStrings) {
        if (enumerationStrings == null) {
            this.enumerationStrings = null;
        } else {
            this.enumerationStrings = enumerationStrings;

        }
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    private Integer offset;

    /**
     * Treats -1 as meaning no offset and returns 0 for it; any other value, such as 3, passes
     * through unchanged.
     */
    public Integer getOffset() {
        if (offset==-1) return 0;
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }
}
