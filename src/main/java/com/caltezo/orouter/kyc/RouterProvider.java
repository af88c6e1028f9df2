/*
 * Resolves the two KYC screens to RouteMeta, either by class or by path. Both lookups build
 * identical new RouteMeta objects, so their entries must be kept in step.
 */
package com.caltezo.orouter.kyc;

import com.caltezo.kyc.business.home.OkexKycHomeActivity;
import com.caltezo.kyc.business.level3.KycVideoActivity;
import com.caltezo.orouter.model.RouteMeta;

public class RouterProvider {

    public static RouteMeta getRouteMeta(Class clazz) {
        // Matching uses exact class identity, so subclasses yield null.
        if (OkexKycHomeActivity.class == clazz) {
            return new RouteMeta("kyc",new String[]{},0,"", 1,OkexKycHomeActivity.class);
        }
        if (KycVideoActivity.class == clazz) {
            return new RouteMeta("route_kyc_video",new String[]{},0,"", 1,KycVideoActivity.class);
        }
        return null;
    }

    public static RouteMeta getRouteMeta(String path) {
        // A switch on null would throw NullPointerException, so null returns null first.
        if (path == null) {
            return null;
        }
        switch (path) {
            case "kyc":
                return new RouteMeta("kyc",new String[]{},0,"", 1,OkexKycHomeActivity.class);
            case "route_kyc_video":
                return new RouteMeta("route_kyc_video",new String[]{},0,"", 1,KycVideoActivity.class);
        }
        return null;
    }
}
