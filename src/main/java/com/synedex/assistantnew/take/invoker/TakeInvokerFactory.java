/*
 * Picks the take invoker for a manufacturer value. Most cases map straight to one invoker class;
 * one case also reads the configured device value, and unmatched values, exceptions and a null
 * result all end in a plain EcarTakeInvoker, so callers always get a non-null invoker.
 */
package com.synedex.assistantnew.take.invoker;

import android.content.Context;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.common.machine.Manufactors;
import com.synedex.helper.take.invoker.AnPeiTakeInvoker;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.take.invoker.HuiYingTakeInvoker;
import com.synedex.helper.take.invoker.ImeTakeInvoker;
import com.synedex.helper.take.invoker.PuLianTakeInvoker5;
import com.synedex.helper.take.invoker.RuLianTakeInvoker;
import com.synedex.helper.take.invoker.TakeInvoker;

public class TakeInvokerFactory {
    public static TakeInvoker createTakeInvoker(Context context, Manufactors manufactor) {
        TakeInvoker invoker = null;
        try {
            // A null manufactor makes the enum switch throw NullPointerException, which the catch
            // below turns into the default invoker.
            switch (manufactor) {
                // Both of these values fall through to the same invoker.
                case FJ_ANPEI:
                case HT_ANPEI:
                    invoker = new AnPeiTakeInvoker(context);
                    break;
                case PULIAN:
                    invoker = new PuLianTakeInvoker5(context);
                    break;
                case AI_MI:
                    invoker = new ImeTakeInvoker(context);
                    break;
                case DPJ_GESHI_FYTONG:
                    invoker = new HuiYingTakeInvoker(context);
                    break;
                case HE_BU:
                    invoker = new HeBuTakeInvoker2(context);
                    break;
                case JING_AN_CHI:
                    invoker = new JinAnChiTakeInvoker(context);
                    break;
                case LING_DU_FA_JUE:
                    invoker = new FaJueTakeInvoker(context);
                    break;
                case QI_HANG_SHI_XUN:
                    invoker = new QiChengTakeInvoker2(context);
                    break;
                case RUI_LIAN:
                    invoker = new RuLianTakeInvoker(context);
                    break;
                case HAI_CHE_CHE_AN:
                    invoker = new CheCheAnTakeInvoker(context);
                    break;
                case Tencent_LianTong:
                    String model = EcarConf.getInstance().getDevice();
                    // Only device value "55" selects PuLianTakeInvoker5 here; any other value,
                    // including null, gets the default.
                    if ("55".equals(model)) {
                        invoker = new PuLianTakeInvoker5(context);
                    } else {
                        invoker = new EcarTakeInvoker(context);
                    }
                    break;
                default:
                    invoker = new EcarTakeInvoker(context);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e("Take", "createTakeInvoker() exception : " + e.getMessage());
        }

        // Guarantees a usable invoker even after a failure above.
        if (invoker == null) {
            invoker = new EcarTakeInvoker(context);
        }

        return invoker;
    }
}
