package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.List;

public class FMTypesBean implements Serializable {
//    "name": "正能量" 分类名字
//    "id": "3354487597985714177" 分类id
//    "fms":[]分类列表
    public String name;
    public String id;
    /**
     * The FM items in this category, in the same FMItemBean shape used by other lists.
     */
    public List<FMItemBean> fms;
}
