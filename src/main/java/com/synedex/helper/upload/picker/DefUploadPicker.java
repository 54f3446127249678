/*
 * Keeps the base expiry filtering, then takes the list's first element, or null when
 * JavaClassUtil.isEmpty reports the list empty.
 */
package com.synedex.helper.upload.picker;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.upload.bean.UploadBean;

import java.util.List;

public class DefUploadPicker extends UploadPicker {
    @Override
    protected void filter(List<UploadBean> list) {
        super.filter(list);
    }

    @Override
    protected UploadBean pickFirst(List<UploadBean> list) {
        if (JavaClassUtil.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }
}
