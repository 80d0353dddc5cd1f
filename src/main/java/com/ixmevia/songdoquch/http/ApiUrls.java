/*
 * Builds the server addresses the app calls, once, when the class loads. baseUrl, resourceUrl,
 * h5Url and advertorialUrl get their host from host(). host() returns the shop.server system
 * property when it is set and the given default otherwise. Every endpoint from homeServiceUrl down
 * is baseUrl plus a path. Static fields initialize in textual order, so baseUrl must stay above
 * the fields built from it, or they would begin with the text null. The fields are plain strings
 * computed once, so changing baseUrl or the property later leaves them as they were.
 */
package com.ixmevia.songdoquch.http;

public class ApiUrls {

    // The shop server's host: the setting "shop.server" points every address below at another one
    public static String host(String given) {
        // System.getProperty reads the property on each call, but the fields below call host()
        // only during class initialization. A property set after this class loads therefore
        // changes none of them.
        return System.getProperty("shop.server", given);
    }

    public static String baseUrl = "http://" + host("www.shop.example:8092") + "/json";

    /**
     * Uses the same default host as baseUrl but ends in /resource instead of /json.
     */
    public static String resourceUrl = "http://" + host("www.shop.example:8092") + "/resource";

    /**
     * Unlike the two defaults above, this default has no port. A set shop.server replaces every
     * default passed to host() alike, so this root then gets the same host and port as baseUrl.
     */
    public static String h5Url = "http://" + host("www.shop.example") + "/h5";

    /**
     * This value and the next three are fixed strings that do not go through host(), so
     * shop.server leaves them unchanged.
     */
    public static String sampleVideoUrl = "http://ic.snssdk.com/neihan/video/playback/?video_id=cb20a94e31c448c8b4bc1c991fb402af&quality=480p&line=0&is_gif=0.mp4";

    public static String placeholderText = "那个叫自来也的男人死了";

    public static String sampleImageUrl = "http://p3.pstatp.com/large/1137000b8fcc30f3fa17.webp";

    public static String shareArticleUrl = "http://a.mp.uc.cn/article.html?uc_param_str=frdnsnpfvecpntnwprdssskt&client=ucweb&wm_aid=80e25c4d64b94d73bdbc0917fc6d57f0&wm_id=57d466af229a49b582aee7fc5fc4b5db&pagetype=share";

    /**
     * Ends with an empty _id parameter, so any text appended to it becomes the value of _id. Its
     * path has no /json segment.
     */
    public static String advertorialUrl = "http://" + host("192.168.1.123:8092") + "/content/advertorial.jsp?_id=";

    public static String homeServiceUrl = baseUrl + "/home/service";

    public static String exchangeGoodsUrl = baseUrl + "/goods/queryExchangeGoods";

    public static String goodsCommentsUrl = baseUrl + "/order/queryGoodsComments";

    public static String freeWelfareGoodsUrl = baseUrl + "/goods/queryFreeWelfareGoods";

    /**
     * Holds the same address as refundApplyListUrl further down. They are separate fields, so
     * editing one path leaves the other unchanged.
     */
    public static String myRefundApplyUrl = baseUrl + "/order/queryMyToApplyForaRefund";

    /**
     * Wallet endpoints share the /wallet prefix; cashOutUrl and cashOutRecordUrl further down use
     * it too.
     */
    public static String myWalletUrl = baseUrl + "/wallet/myWallet";

    /**
     * These four fmoney addresses share one prefix; applyFreeGoodsUrl further down also sits under
     * it.
     */
    public static String myFMoneyIncomeUrl = baseUrl + "/fmoney/myFMoneyIncomeRecord";

    public static String myFMoneyExpenseUrl = baseUrl + "/fmoney/myFMoneyExpenseRecord";

    public static String myFMoneyUrl = baseUrl + "/fmoney/myFMoney";

    public static String attornFMoneyUrl = baseUrl + "/fmoney/AttornFmoney";

    public static String faqListUrl = baseUrl + "/getFAQList";

    /**
     * From here to myProfitsRecordUrl, plus groupMemberUrl, the paths sit under /group.
     */
    public static String myGroupUrl = baseUrl + "/group/myGroup";

    public static String searchGroupMemberUrl = baseUrl + "/group/searchForGoupMember";

    public static String groupGrowthRecordUrl = baseUrl + "/group/groupGrowthRecord";

    public static String groupGrowthUrl = baseUrl + "/group/groupGrowth";

    public static String myGrowthUrl = baseUrl + "/group/myGrowth";

    public static String myExpenseRecordUrl = baseUrl + "/group/myExpenseRecord";

    public static String myProfitsRecordUrl = baseUrl + "/group/myProfitsRecord";

    /**
     * Ftrading has a query path here and an add path in ftradingAddUrl near the end.
     */
    public static String ftradingQueryUrl = baseUrl + "/Ftrading/query";

    /**
     * The toApplyFor prefix covers query and add here, and operation further down.
     */
    public static String applyForQueryUrl = baseUrl + "/toApplyFor/query";

    public static String applyForAddUrl = baseUrl + "/toApplyFor/add";

    public static String groupMemberUrl = baseUrl + "/group/groupMember";

    public static String aboutUsListUrl = baseUrl + "/getAboutUsList";

    public static String cooperateListUrl = baseUrl + "/getCooperateList";

    public static String addMerchantRequestUrl = baseUrl + "/addMerchantRequestManager";

    public static String sendMerchantSmsUrl = baseUrl + "/sendMerchantRequestSms";

    public static String smsUrl = baseUrl + "/sms";

    /**
     * The business advertorial endpoints begin here. Several of them appear again later under
     * other field names with identical paths.
     */
    public static String advertorialCategoryListUrl = baseUrl + "/business/getAdvertorialCategoryList";

    public static String addUserCategoryUrl = baseUrl + "/business/addUserCategory";

    public static String deleteUserCategoryUrl = baseUrl + "/business/deleteUserCategory";

    public static String advertorialListUrl = baseUrl + "/business/getAdvertorialList";

    public static String advertorialDetailUrl = baseUrl + "/business/getBusinessAdvertorialDetailInfo";

    public static String advertorialLikeUrl = baseUrl + "/business/BusinessAdvertorialLike";

    public static String advertorialCollectUrl = baseUrl + "/business/BusinessAdvertorialCollect";

    public static String advertorialCommentUrl = baseUrl + "/business/BusinessAdvertorialComment";

    public static String advertorialCommentListUrl = baseUrl + "/business/BusinessAdvertorialCommentList";

    public static String merchantNewProductUrl = baseUrl + "/merchant/merchantNewProduct";

    public static String applyForOperationUrl = baseUrl + "/toApplyFor/operation";

    public static String merchantTreasureUrl = baseUrl + "/merchant/merchantTreasure";

    public static String merchantActivityUrl = baseUrl + "/merchant/activity";

    public static String merchantBespeakUrl = baseUrl + "/merchant/merchantBespeak";

    /**
     * Holds the same address as merchantBaseUrl below.
     */
    public static String merchantUrl = baseUrl + "/merchant";

    public static String advertorialBannerUrl = baseUrl + "/business/BusinessAdvertorialBanner";

    public static String queryGoodsFUrl = baseUrl + "/f/queryGoodsF";

    public static String advertorialCollectListUrl = baseUrl + "/merchant/businessAdvertorialCollectList";

    public static String merchantCollectListUrl = baseUrl + "/merchant/merchantCollectList";

    public static String queryCollectionUrl = baseUrl + "/collection/queryCollection";

    public static String merchantTypeUrl = baseUrl + "/merchant/type";

    public static String addCollectionUrl = baseUrl + "/collection/AddCollectionHandler";

    public static String goodTypeListUrl = baseUrl + "/goodType/listGoodType";

    public static String merchantGoodTypeUrl = baseUrl + "/goods/queryMerchantGoodType";

    /**
     * goodsCatalogUrl further down holds this same address.
     */
    public static String goodsListUrl = baseUrl + "/goods/list";

    public static String goodsDetailUrl = baseUrl + "/goods/findGoodsById";

    public static String orderDetailsInfoUrl = baseUrl + "/order/findOrderDetailsInfo";

    public static String refundApplyListUrl = baseUrl + "/order/queryMyToApplyForaRefund";

    public static String shopCartUrl = baseUrl + "/goodsShopCarHandler";

    public static String cityListUrl = baseUrl + "/city/list";

    public static String goodsUrl = baseUrl + "/goods";

    public static String merchantBaseUrl = baseUrl + "/merchant";

    public static String recentOrderDetailsUrl = baseUrl + "/order/recentlyOrderDetails";

    /**
     * This path and the next differ only in the query or welfare segment before
     * orderDetailsHandler.
     */
    public static String orderQueryDetailsUrl = baseUrl + "/order/query/orderDetailsHandler";

    public static String welfareOrderDetailsUrl = baseUrl + "/order/welfare/orderDetailsHandler";

    public static String goodsCatalogUrl = baseUrl + "/goods/list";

    public static String goodsCommentListUrl = baseUrl + "/goods/getGoodsCommentList";

    public static String buyNowOrderUrl = baseUrl + "/order/buyNowAddOrder";

    /**
     * This is userCollectUrl plus /add, and userCollectDelUrl is userCollectUrl plus /del.
     * userCollectListUrl repeats userCollectUrl exactly.
     */
    public static String userCollectAddUrl = baseUrl + "/user/collect/add";

    public static String applyFreeGoodsUrl = baseUrl + "/fmoney/applyForFreeGoods";

    public static String userCollectUrl = baseUrl + "/user/collect";

    /**
     * Repeats advertorialCollectListUrl.
     */
    public static String advertorialFavListUrl = baseUrl + "/merchant/businessAdvertorialCollectList";

    public static String userCollectDelUrl = baseUrl + "/user/collect/del";

    public static String searchKeywordUrl = baseUrl + "/home/search/keyword";

    public static String homeSearchUrl = baseUrl + "/query/homeSearch";

    public static String merchantNearbyUrl = baseUrl + "/merchant/listgps";

    /**
     * A different path from advertorialCategoryListUrl above: getBusinessCategory rather than
     * getAdvertorialCategoryList.
     */
    public static String advertorialCategoryUrl = baseUrl + "/business/getBusinessCategory";

    /**
     * This field and the next three repeat, in order, advertorialListUrl,
     * advertorialCommentListUrl, advertorialCommentUrl and advertorialLikeUrl.
     */
    public static String advertorialFeedUrl = baseUrl + "/business/getAdvertorialList";

    public static String advertorialCommentsUrl = baseUrl + "/business/BusinessAdvertorialCommentList";

    public static String advertorialCommentPostUrl = baseUrl + "/business/BusinessAdvertorialComment";

    public static String advertorialThumbUrl = baseUrl + "/business/BusinessAdvertorialLike";

    public static String goodsTagsUrl = baseUrl + "/tags/getGoodsTags";

    public static String goodsTagCommentUrl = baseUrl + "/tags/GoodsComment";

    public static String orderListUrl = baseUrl + "/order/list";

    public static String addOrderUrl = baseUrl + "/order/addOrder";

    public static String refundAddUrl = baseUrl + "/order/refund/add";

    public static String imageAddUrl = baseUrl + "/image/add";

    public static String alipayOrderUrl = baseUrl + "/order/add/alipay";

    public static String couponUrl = baseUrl + "/coupon";

    public static String merchantComplaintUrl = baseUrl + "/merchant/complaint";

    /**
     * loginUrl, registerUrl and smsCodeUrl sit directly under baseUrl rather than under /user.
     */
    public static String loginUrl = baseUrl + "/login";

    public static String userCollectListUrl = baseUrl + "/user/collect";

    public static String merchantCollectUrl = baseUrl + "/merchant/merchantCollect";

    /**
     * Same address as smsUrl.
     */
    public static String smsCodeUrl = baseUrl + "/sms";

    public static String registerUrl = baseUrl + "/register";

    public static String cashOutUrl = baseUrl + "/wallet/cashingOut";

    public static String updateAvatarUrl = baseUrl + "/user/UpdateUserAvatar";

    public static String updateNicknameUrl = baseUrl + "/user/nickname/update";

    public static String updateSexUrl = baseUrl + "/user/sex/update";

    public static String thirdPartyLoginUrl = baseUrl + "/user/authLogin";

    public static String authBindingUrl = baseUrl + "/user/authBinding";

    public static String changePhoneUrl = baseUrl + "/user/phoneChange";

    public static String updatePasswordUrl = baseUrl + "/user/updateUserPwd";

    public static String findUserByPhoneUrl = baseUrl + "/user/FindUserByPhone";

    public static String findPasswordUrl = baseUrl + "/user/findUserPwd";

    public static String myGoodsCommentsUrl = baseUrl + "/goods/MyGoodsComments";

    /**
     * Address endpoints: the list is here, and add, update and delete follow further down, each
     * with its own suffix.
     */
    public static String addressUrl = baseUrl + "/user/address";

    public static String regionUrl = baseUrl + "/region";

    public static String addAddressUrl = baseUrl + "/user/address/add";

    public static String confirmGoodsUrl = baseUrl + "/order/confirmTheGoods";

    public static String cancelOrderUrl = baseUrl + "/order/cancelTheOrder";

    /**
     * USER_POINT and pointIncreaseUrl below both resolve to /point/add under baseUrl.
     */
    public static String USER_POINT = baseUrl + "/point/add";

    public static String updateAddressUrl = baseUrl + "/user/address/update";

    public static String deleteAddressUrl = baseUrl + "/user/address/del";

    public static String messageListUrl = baseUrl + "/msg/queryMessage";

    public static String deleteMessageUrl = baseUrl + "/msg/delMessage";

    public static String pointIncreaseUrl = baseUrl + "/point/add";

    public static String versionUrl = baseUrl + "/version";

    public static String feedbackUrl = baseUrl + "/addFeedback";

    public static String protocolUrl = baseUrl + "/getProtocol";

    public static String cashOutRecordUrl = baseUrl + "/wallet/CashingOutRecord";

    public static String realNameRegisterUrl = baseUrl + "/user/realNameRegister";

    public static String realNameQueryUrl = baseUrl + "/user/getUserRealName";

    public static String ftradingAddUrl = baseUrl + "/Ftrading/add";

    public static String addEvaluationUrl = baseUrl + "/order/addEvaluation";

    public static String refundApplyUrl = baseUrl + "/order/toApplyForaRefund";

    /**
     * Same address as regionUrl.
     */
    public static String regionListUrl = baseUrl + "/region";

    public static String queryGoodUrl = baseUrl + "/goods/queryGood";

    public static String goodTypeScreeningUrl = baseUrl + "/goodType/queryGoodTypeScreening";
}
