/*
 * Wraps a set of synchronous mtop calls for one customer's phone numbers: reading main and vice
 * numbers, reading CSD and IR/IDD offers, switching CSD and activating a number. Every call takes
 * the same path: build a request object, send it with syncRequest on an Mtop instance keyed by the
 * app context and CommonUtils.TTID, convert the reply bytes into the matching response type, and
 * return its data only when the first ret entry contains SUCCESS. Any other outcome returns null,
 * and a failed call whose response reports an invalid session raises LoginUtils.IS_SID_INVALID.
 * DorsaRixApplication.mPhoneNum is shared state: lastUsePhoneNumIsActiva picks it from the
 * main-number list, and the vice and IR/IDD queries read it, so that selection must run before
 * them.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.CSDSwitchEnum;
import dorsarix.palm.android.model.UserMainPhoneNum;
import dorsarix.palm.android.network.MtopDorsarixAppServiceActiveUserRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceActiveUserResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceActiveUserResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerMainPhoneNumberRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerVicePhoneNumberRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetUserCSDOfferRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetUserCSDOfferResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetUserCSDOfferResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetUserIRAndIDDOfferRequest;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetUserIRAndIDDOfferResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceOrderVasOfferResponse;
import dorsarix.palm.android.network.MtopDorsarixAppServiceOrderVasOfferResponseData;

import java.util.List;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EntranceEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Holds no instance state; every member is static, so each method can be called directly with no
 * setup beyond the application context and the shared phone number field.
 */
public class UserPhoneNumManager {
	
	/**
	 * One static logger shared by all methods; the info logs print whole response data objects
	 * through their toString.
	 */
	private static MyLogger logger = MyLogger.getLogger(UserPhoneNumManager.class.getName());

	/**
	 * Five public keys, each holding its own name as its value; changing a value changes the key
	 * every user of the constant sees, while renaming a field alone does not.
	 */
	public final static String MAIN_PHONENUMS = "MAIN_PHONENUMS";
	public final static String VICE_PHONENUMS = "VICE_PHONENUMS";
	public final static String ALL_PHONENUMS = "ALL_PHONENUMS";
	public final static String VICE_CSD_INFO = "VICE_CSD_INFO";
	public final static String IR_IDDD_INFO = "IR_IDDD_INFO";
	
	/**
	 * 调用mtop接口，获取usr的主phone numbers
	 * 
	 * @return 返回phone number的响应实体
	 */
	public static MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData invokeGetUserMainPhoneNum() {

		// This request is sent with no number set, unlike the vice, CSD and IR/IDD queries, which
		// all carry one.
		MtopDorsarixAppServiceGetCustomerMainPhoneNumberRequest request = new MtopDorsarixAppServiceGetCustomerMainPhoneNumberRequest();
		MtopProxy syncMtopProxy = MtopProxyHelper.createSyncMtopProxy(request);
		syncMtopProxy.setEntrance(EntranceEnum.Api4);
		// The Mtop instance is looked up on every call from the app context and CommonUtils.TTID
		// rather than kept in a field.
		Mtop mtop = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID);
		// syncRequest waits for the reply on the calling thread, so this method blocks for the
		// whole round trip; build is given the same TTID as the instance.
		MtopResponse response = mtop.build(request, CommonUtils.TTID).syncRequest();
		// Stays null unless every check below passes, so a null return covers a missing response,
		// an empty body, a failed conversion and a non-success ret alike, and callers cannot tell
		// these cases apart.
		MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData mtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData = null;

		// A response without byte data is handled like no response at all: conversion is not
		// attempted and only an error is logged.
		if (response != null && response.getBytedata() != null) {
			BaseOutDo outputDO = MtopConvert
					.mtopResponseToOutputDO(response, MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponse.class);
			if (outputDO != null) {
				// Only the first ret entry is checked, and as a substring, so an entry such as
				// "SUCCESS::ok" counts as success.
				if (outputDO.getRet()[0].contains("SUCCESS")) {
					// The cast relies on the response class passed to mtopResponseToOutputDO
					// carrying this data type; a success with null data still returns null, only
					// without the info log.
					mtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData = (MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData) outputDO.getData();
					if (mtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData != null) {
						logger.info("GetUserMainPhoneNum MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData = "
								+ mtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData);

					}
				}else if(response.isSessionInvalid()){
					// The session flag is set only on the non-success branch and nothing in this
					// class clears it, so a later successful call leaves it raised.
					LoginUtils.IS_SID_INVALID = true;
				}

			} else {
				logger.error("outputDo converted from GetUserMainPhoneNum MtopResponse is null");
			}
		} else {
			logger.error("response GetUserMainPhoneNum is null");
		}
		return mtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData;

	}

	/**
	 * 调用mtop接口，获取usr的副phone numbers
	 * 
	 * @return 返回phone number的响应实体
	 */
	public static MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData invokeGetUserVicePhoneNum() {
		MtopDorsarixAppServiceGetCustomerVicePhoneNumberRequest request = new MtopDorsarixAppServiceGetCustomerVicePhoneNumberRequest();
		// The number sent is whatever DorsaRixApplication.mPhoneNum holds at call time, so a main
		// number must already be chosen, for example by lastUsePhoneNumIsActiva. The long is
		// written as plain decimal text, e.g. 13800000000L becomes "13800000000".
		request.setNumber(Long.toString(DorsaRixApplication.mPhoneNum));
		MtopProxy syncMtopProxy = MtopProxyHelper.createSyncMtopProxy(request);
		syncMtopProxy.setEntrance(EntranceEnum.Api4);
		Mtop mtop = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID);
		MtopResponse response = mtop.build(request, CommonUtils.TTID).syncRequest();
		MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData mtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData = null;

		if (response != null && response.getBytedata() != null) {
			BaseOutDo outputDO = MtopConvert
					.mtopResponseToOutputDO(response, MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponse.class);
			if (outputDO != null) {
				// Same success, null and session rules as invokeGetUserMainPhoneNum; only the
				// request number and the data type differ.
				if (outputDO.getRet()[0].contains("SUCCESS")) {
					mtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData = (MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData) outputDO
							.getData();
					if (mtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData != null)
						logger.info("GetUserMainPhoneNum invokeGetUserVicePhoneNum = " + mtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData);

				}else if(response.isSessionInvalid()){
					LoginUtils.IS_SID_INVALID = true;
				}

			} else {
				logger.error("outputDo converted from invokeGetUserVicePhoneNum MtopResponse is null");
			}
		} else {
			logger.error("response invokeGetUserVicePhoneNum is null");
		}
		return mtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData;
	}

	/**
	 * 调用mtop接口，获取用户CSD相关的信息
	 * 
	 * @return 返回CSD的响应实体
	 */
	public static MtopDorsarixAppServiceGetUserCSDOfferResponseData invokeGetUserCSDInfo(String usrPhoneNum) {
		MtopDorsarixAppServiceGetUserCSDOfferRequest request = new MtopDorsarixAppServiceGetUserCSDOfferRequest();
		// usrPhoneNum is passed through as given. Unlike the vice and IR/IDD queries, this one can
		// target a number other than DorsaRixApplication.mPhoneNum.
		request.setNumber(usrPhoneNum);
		MtopProxy syncMtopProxy = MtopProxyHelper.createSyncMtopProxy(request);
		syncMtopProxy.setEntrance(EntranceEnum.Api4);
		Mtop mtop = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID);
		MtopResponse response = mtop.build(request, CommonUtils.TTID).syncRequest();
		MtopDorsarixAppServiceGetUserCSDOfferResponseData mtopDorsarixAppServiceGetUserCSDOfferResponseData = null;

		if (response != null && response.getBytedata() != null) {
			// The CSD reply is converted into its own response class, so the cast below depends on
			// that pairing just as in the other queries.
			BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response, MtopDorsarixAppServiceGetUserCSDOfferResponse.class);
			if (outputDO != null) {
				if (outputDO.getRet()[0].contains("SUCCESS")) {
					mtopDorsarixAppServiceGetUserCSDOfferResponseData = (MtopDorsarixAppServiceGetUserCSDOfferResponseData) outputDO.getData();
					if (mtopDorsarixAppServiceGetUserCSDOfferResponseData != null) {
						logger.info("invokeGetUserCSDInfo MtopDorsarixAppServiceGetUserCSDOfferResponseData = " + mtopDorsarixAppServiceGetUserCSDOfferResponseData);

					}
				}else if(response.isSessionInvalid()){
					LoginUtils.IS_SID_INVALID = true;
				}

			} else {
				logger.error("outputDo converted from invokeGetUserCSDInfo MtopResponse is null");
			}
		} else {
			logger.error("response invokeGetUserCSDInfo is null");
		}
		return mtopDorsarixAppServiceGetUserCSDOfferResponseData;
	}
	/**
	 * 调用mtop接口，获取IR和IDDD状态
	 */
	public static MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData invokeGetUserIRAndIDDInfo() {
		MtopDorsarixAppServiceGetUserIRAndIDDOfferRequest request = new MtopDorsarixAppServiceGetUserIRAndIDDOfferRequest();
		// Like invokeGetUserVicePhoneNum, this reads the current DorsaRixApplication.mPhoneNum
		// rather than taking a parameter, so it depends on that field being set first.
		request.setNumber(Long.toString(DorsaRixApplication.mPhoneNum));
		MtopProxy syncMtopProxy = MtopProxyHelper.createSyncMtopProxy(request);
		syncMtopProxy.setEntrance(EntranceEnum.Api4);
		Mtop mtop = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID);
		MtopResponse response = mtop.build(request, CommonUtils.TTID).syncRequest();
		MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData mtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData = null;

		if (response != null && response.getBytedata() != null) {
			// Same conversion and success checks as the other queries; a failure here returns null
			// without touching DorsaRixApplication.mPhoneNum.
			BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response, MtopDorsarixAppServiceGetUserIRAndIDDOfferResponse.class);
			if (outputDO != null) {
				if (outputDO.getRet()[0].contains("SUCCESS")) {
					mtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData = (MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData) outputDO.getData();
					if (mtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData != null) {
						logger.info("invokeGetUserIRAndIDDInfo MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData = " + mtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData);
					}
				}else if(response.isSessionInvalid()){
					LoginUtils.IS_SID_INVALID = true;
				}

			} else {
				logger.error("outputDo converted from invokeGetUserIRAndIDDInfo MtopResponse is null");
			}
		} else {
			logger.error("response invokeGetUserIRAndIDDInfo is null");
		}
		return mtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData;
	}

	/**
	 * 调用mtop接口，打开或关闭CSD
	 * 
	 * @return 返回CSD的响应实体
	 */
	public static MtopDorsarixAppServiceOrderVasOfferResponseData invokeSetUserCSDInfo(String usrPhoneNum,
			CSDSwitchEnum aSwitch, String offerInstanceId) {
		// Unlike the queries, the input object is built by
		// MtopProxyHelper.initSetUserCSDInfoInputDO from the number, the on or off switch and the
		// offer instance id, and is held only as an IMTOPDataObject.
		IMTOPDataObject setUserCSDInfoRequest = MtopProxyHelper.initSetUserCSDInfoInputDO(usrPhoneNum, aSwitch, offerInstanceId);
		MtopProxy syncMtopProxy = MtopProxyHelper.createSyncMtopProxy(setUserCSDInfoRequest);
		syncMtopProxy.setEntrance(EntranceEnum.Api4);
		Mtop mtop = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID);
		// This call asks the server to change the CSD setting, so a null return from a missing
		// response or empty body does not by itself show whether the change was applied.
		MtopResponse response = mtop.build(setUserCSDInfoRequest, CommonUtils.TTID).syncRequest();
		MtopDorsarixAppServiceOrderVasOfferResponseData mtopDorsarixAppServiceOrderVasOfferResponseData = null;
        
		if (response != null && response.getBytedata() != null) {
			// The reply is read as an order VAS offer response, not a CSD offer response, so this
			// method returns a different data type than invokeGetUserCSDInfo.
			BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response, MtopDorsarixAppServiceOrderVasOfferResponse.class);
			if (outputDO != null) {
				if (outputDO.getRet()[0].contains("SUCCESS")) {
					mtopDorsarixAppServiceOrderVasOfferResponseData = (MtopDorsarixAppServiceOrderVasOfferResponseData) outputDO.getData();
					if (mtopDorsarixAppServiceOrderVasOfferResponseData != null) {
						logger.info("invokeSetUserCSDInfo MtopDorsarixAppServiceOrderVasOfferResponseData = " + mtopDorsarixAppServiceOrderVasOfferResponseData);

					}
				} else if (response.isSessionInvalid()) {
					LoginUtils.IS_SID_INVALID = true;
				}

			} else {
				logger.error("outputDo converted from invokeSetUserCSDInfo MtopResponse is null");
			}
		} else {
			logger.error("response invokeSetUserCSDInfo is null");
		}
        
		return mtopDorsarixAppServiceOrderVasOfferResponseData;
	}

	/**
	 * 
	 * @return true if an active main number (the only one, or the one used last time) was found
	 *         and stored in DorsaRixApplication.mPhoneNum
	 */
	public static boolean lastUsePhoneNumIsActiva(MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData userMainNumber) {
		// When the list holds exactly one number, it is taken whenever its state is "normal" or
		// "arrearsDown", even if it differs from the stored last-used number. With several
		// numbers, only the one equal to the stored number and in one of those two states is
		// accepted. On a true return DorsaRixApplication.mPhoneNum is overwritten as a side effect;
		// on false it is left untouched, so callers must not read it as the chosen number.
		if (userMainNumber != null && userMainNumber.getNumList() != null && userMainNumber.getNumList().size() > 0) {

			// The stored last-used main number comes back as a primitive long; it only decides the
			// outcome in the loop below, not in the single-entry case.
			long phoneNum = HistroyDataManager.getUserMainNum(DorsaRixApplication.mAppContext);
			logger.info("phoneNum = " + phoneNum);
			List<UserMainPhoneNum> numList = userMainNumber.getNumList();
			logger.info("phoneNum = " + 0);
			// State matching is exact and case-sensitive, so "Normal" does not count. Example: a
			// one-entry list holding a "suspended" number fails here, then fails the same state
			// test in the loop, and the method returns false.
			if(userMainNumber.getNumList().size() == 1 && ("normal".equals(numList.get(0).getState()) || "arrearsDown".equals(numList.get(0).getState()))){
				DorsaRixApplication.mPhoneNum = numList.get(0).getNumber();
				return true;
			}
			for (UserMainPhoneNum userMainPhoneNum : numList) {
				logger.info("userMainPhoneNum = " + userMainPhoneNum);
				// getNumber returns a boxed value, so the null test guards the == that unboxes it
				// for comparison with phoneNum. Example: stored 13800000001 and a list of
				// 13800000000 "normal" then 13800000001 "arrearsDown" skips the first, matches the
				// second, sets mPhoneNum to 13800000001 and returns true; the first matching entry
				// in list order wins.
				if (userMainPhoneNum.getNumber() != null && phoneNum == userMainPhoneNum.getNumber() && ("normal".equals(userMainPhoneNum.getState()) || "arrearsDown".equals(userMainPhoneNum.getState()))) {
					DorsaRixApplication.mPhoneNum = userMainPhoneNum.getNumber();
					logger.info("DorsaRixApplication.mPhoneNum = " +  DorsaRixApplication.mPhoneNum);
					return true;
				}
			}

		}
		// Reached for a null response, a null or empty list, or when no entry passes both the
		// number and the state tests.
		return false;
	}
	
	/**
	 * 调用mtop接口，激活usr的主phone number
	 * 
	 * @return 返回phone number的响应实体
	 */
	public static MtopDorsarixAppServiceActiveUserResponseData invokeActiveUser(String aNum) {

		// aNum is sent as given. The activated number is not written into
		// DorsaRixApplication.mPhoneNum here; that stays the caller's job.
		MtopDorsarixAppServiceActiveUserRequest request = new MtopDorsarixAppServiceActiveUserRequest();
		request.setNum(aNum);
		MtopProxy syncMtopProxy = MtopProxyHelper.createSyncMtopProxy(request);
		syncMtopProxy.setEntrance(EntranceEnum.Api4);
		Mtop mtop = Mtop.instance(DorsaRixApplication.mAppContext, CommonUtils.TTID);
		// Uses the same blocking send and null rules as the queries, so a null return does not say
		// whether the number was activated on the server.
		MtopResponse response = mtop.build(request, CommonUtils.TTID).syncRequest();
		MtopDorsarixAppServiceActiveUserResponseData mtopDorsarixAppServiceActiveUserResponseData = null;

		if (response != null && response.getBytedata() != null) {
			BaseOutDo outputDO = MtopConvert
					.mtopResponseToOutputDO(response, MtopDorsarixAppServiceActiveUserResponse.class);

			if (outputDO != null) {
				if (outputDO.getRet()[0].contains("SUCCESS")) {
					mtopDorsarixAppServiceActiveUserResponseData = (MtopDorsarixAppServiceActiveUserResponseData) outputDO.getData();
					if (mtopDorsarixAppServiceActiveUserResponseData != null) {
						logger.info("invokeActiveUser MtopDorsarixAppServiceActiveUserResponseData = "
								+ mtopDorsarixAppServiceActiveUserResponseData);

					}
				}else if(response.isSessionInvalid()){
					// A failed activation with an invalid session raises the same shared flag as
					// the queries, so any of these calls can set it.
					LoginUtils.IS_SID_INVALID = true;
				}
			} else {
				logger.error("outputDo converted from invokeActiveUser MtopResponse is null");
			}
		} else {
			logger.error("response invokeActiveUser is null");
		}
		return mtopDorsarixAppServiceActiveUserResponseData;
	}
}
