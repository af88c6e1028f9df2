/*
 * Declares the KYC calls, each returning an RxJava Flowable of a BaseResp around its result. They
 * cover loading KYC status and country or province lists, submitting level 1, level 2 and level 3
 * data in two families of request bodies, reporting finished OSS uploads, and a
 * record-certification upload with its disclaimer, auth and callback.
 */
package com.caltezo.kyc.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.KycListResp;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.kyc.bean.CountryBean;
import com.caltezo.kyc.bean.IdCardHoldBody;
import com.caltezo.kyc.bean.ImageInfo;
import com.caltezo.kyc.bean.IntlKycLevel1Body;
import com.caltezo.kyc.bean.IntlKycLevel2Body;
import com.caltezo.kyc.bean.KycInfoListBean;
import com.caltezo.kyc.bean.KycLevel3Bean;
import com.caltezo.kyc.bean.KycLevel3Body;
import com.caltezo.kyc.bean.OSSSucceedReq;
import com.caltezo.kyc.bean.OSSVerifyResp;
import com.caltezo.kyc.bean.OkexKycLevel1Body;
import com.caltezo.kyc.bean.OkexKycLevel2Bean;
import com.caltezo.kyc.bean.OkexKycLevel2Body;
import com.caltezo.kyc.bean.ProvinceBean;
import com.caltezo.kyc.bean.RecordDisclaimerBean;
import com.caltezo.kyc.bean.RecordUploadAuthBean;
import com.caltezo.kyc.bean.RecordUploadAuthBody;
import com.caltezo.kyc.bean.RecordUploadCallBackBody;

import io.reactivex.Flowable;

import java.util.ArrayList;

@Keep
public interface KycApiService {

    Flowable<BaseResp<KycListResp>> loadKycInfo();

    Flowable<BaseResp<ArrayList<CountryBean>>> loadCountryList();

    /**
     * Takes the country code, presumably from a CountryBean, to narrow the list.
     */
    Flowable<BaseResp<ArrayList<ProvinceBean>>> loadProvinceList(String countryCode);

    Flowable<BaseResp<String>> submitOkexKycLevel2(OkexKycLevel2Body okexKycLevel2Body);

    Flowable<BaseResp<String>> submitIntlKycLevel2(IntlKycLevel2Body intlKycLevel2Body);

    Flowable<BaseResp<String>> submitOkexKycLevel2HandIdCard(IdCardHoldBody idCardHoldBody);

    /**
     * Unlike the other level 2 submits, this returns an OkexKycLevel2Bean, not a String.
     */
    Flowable<BaseResp<OkexKycLevel2Bean>> submitOkexKycLevel2IdCard(OkexKycLevel2Body okexKycLevel2Body);

    Flowable<BaseResp<String>> submitOkexKycLevel1(OkexKycLevel1Body okexKycLevel1Body);

    Flowable<BaseResp<String>> submitIntlKycLevel1(IntlKycLevel1Body intlKycLevel1Body);

    /**
     * Both OSS reports take the same OSSSucceedReq and return ImageInfo.
     */
    Flowable<BaseResp<ImageInfo>> sendOSSSucceed(OSSSucceedReq ossSucceedReq);

    Flowable<BaseResp<ImageInfo>> sendOSSOCRSucceed(OSSSucceedReq ossSucceedReq);

    Flowable<BaseResp<KycLevel3Bean>> sendThirdCallBack(KycLevel3Body kycLevel3Body);

    Flowable<BaseResp<KycInfoListBean>> getKycInfo();

    Flowable<BaseResp<OSSVerifyResp>> getOSSVerify();

    /**
     * The face URL is looked up by a numeric id.
     */
    Flowable<BaseResp<String>> loadFaceUrl(long id);

    Flowable<BaseResp<RecordDisclaimerBean>> loadRecordCerInfo();

    /**
     * The auth request and the upload callback take their own body types.
     */
    Flowable<BaseResp<RecordUploadAuthBean>> loadUploadAuth(RecordUploadAuthBody recordUploadAuthBody);

    Flowable<BaseResp<String>> sendUploadCallBack(RecordUploadCallBackBody recordUploadCallBackBody);

}
