/*
 * Chooses the next upload task from a candidate list. pickFirstValidTask first runs filter, which
 * hands beans that are not yet uploaded and are more than seven days old to the Bridge for
 * deletion, and then lets the subclass's pickFirst choose.
 */
package com.synedex.helper.upload.picker;

import androidx.core.util.Predicate;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.TimeUtils;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.upload.bean.UploadBean;

import java.util.List;

public abstract class UploadPicker {
    private static final int UPLOAD_DATE_LIMIT = 7;

    private final Predicate<UploadBean> offlineFilter = new Predicate<UploadBean>() {
        @Override
        public boolean test(UploadBean uploadBean) {
            boolean uploaded = Bridge.getInstance().isEventUploaded(uploadBean.getEventId());
            if (uploaded) {
                return false;
            }
            long currentTime = System.currentTimeMillis();
            int dateInterval = TimeUtils.getDateInterval(uploadBean.getSysTimestamp(), currentTime);

            // Only strictly more than seven days counts as expired: an interval of 8 days is
            // expired and 7 is not. Events that the Bridge reports as uploaded never count.
            return dateInterval > UPLOAD_DATE_LIMIT;
        }
    };

    public UploadBean pickFirstValidTask(List<UploadBean> uploadBeans) {
        filter(uploadBeans);
        return pickFirst(uploadBeans);
    }

    protected abstract UploadBean pickFirst(List<UploadBean> uploadBeans);

    protected void filter(List<UploadBean> uploadBeans) {
        List<UploadBean> expiredList = JavaClassUtil.find(uploadBeans, offlineFilter);
        if (JavaClassUtil.isEmpty(expiredList)) {
            return;
        }

        Bridge.getInstance().delete_exceed_7days(expiredList);
    }

}
