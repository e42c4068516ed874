/*
 * Converts a JSON action description from the server into an array of EventType entries, each
 * tagged with a Type, and keeps the side data the JSON carries in fields of this same object: raw
 * text, delay time, network error code, return-data params and parenthesised arguments.
 * parseAction is the entry point. It splits the name field on semicolons and sends each piece
 * through an ordered chain of name checks, calling paraseAction for pieces whose arguments matter.
 * The Type constructor wraps one known type instead. The getters read what the last parse left, so
 * call them after parsing.
 */
package com.alipay.android.app.flybird.ui.event;

import android.text.TextUtils;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;

/**
 * @encode UTF-8
 * @description ACTION 抽象定义
 */
public class FlybirdActionType {

	// Action声明
	public static final String ACTION_STRING_NONE = "loc:none";
	/**
	 * In parseAction most of these names are matched with startsWith, so trailing text such as an
	 * argument list still selects the same type; loc:scan, loc:auth and loc:operation are
	 * recognised only inside paraseAction.
	 */
	public static final String ACTION_STRING_SCANCARD = "loc:scancard";
	public static final String ACTION_STRING_RETURNDATA = "loc:returnData";
	public static final String ACTION_STRING_DISMISS = "loc:dismiss";
	public static final String ACTION_STRING_EXIT = "loc:exit";
	public static final String ACTION_STRING_READSMS = "loc:readsms";
	public static final String ACTION_STRING_SCAN = "loc:scan";
	public static final String ACTION_STRING_WAPPAY = "loc:wappay";
	public static final String ACTION_STRING_BACK = "loc:back";
	public static final String ACTION_STRING_OPENWEB = "loc:openweb";
	public static final String ACTION_STRING_BNCB = "loc:bncb";
	public static final String ACTION_STRING_BNVB = "loc:bnvb";
	public static final String ACTION_STRING_AUTH = "loc:auth";
	public static final String ACTION_STRING_SHOWTPL = "loc:showTpl";
    public static final String ACTION_STRING_OPRENURL = "loc:openurl";
    public static final String ACTION_STRING_SCANFACE = "loc:scanface";
    public static final String ACTION_STRING_READPHONENUM = "loc:readPhoneNum";
    public static final String ACTION_STRING_RELOAD = "loc:reload";
    public static final String ACTION_STRING_SHARE = "loc:share";
    public static final String ACTION_STRING_DESTROY = "loc:destroy";
    public static final String ACTION_STRING_OPERATION = "loc:operation";
    public static final String ACTION_STRING_PAY_NETWORK_ERROR = "loc:paynetworkerror";
    public static final String ACTION_STRING_ALIPAY = "loc:alipay";
    public static final String ACTION_STRING_FULLPAY = "loc:fullpay";

    // 是否是ajax方式post数学那据
    private boolean mIsAjax = false;
    //是否是事件中生成的
    private boolean mIsFromLocalEvent = false;
    // action里面返回的保存前端数据
    private String mActionData;
    // action的返回值
    private int mLogFieldEndCode;

	//从服务端返回某个控件的信息描述
    private EventType[] types;
    /**
     * Arguments from the most recent paraseAction call, with quotes stripped; each call first
     * resets this to null, so with several pieces it holds only the last parsed piece's list.
     */
    private String[] actionParams;
    /**
     * Set only while handling a loc:returnData piece, and only when the JSON has a params key.
     */
    private String params;
    /**
     * Filled from the neec key of the action JSON; stays null when that key is absent.
     */
    private String mNetErrorCode;
    public String[] getActionParams() {
		return actionParams;
	}

	/**
	 * Filled from the time key; stays 0 unless the JSON or setDelayTime supplies a value.
	 */
	private int delayTime;

	/**
	 * Each constant is one shared instance, so params stored through setParams on a constant are
	 * seen by every holder of that constant until the next call replaces them.
	 */
	public enum Type {
		Submit("submit"),// 提交表单
        None("none"),// 不做任何处理
        Redo("redo"), Back("back"), Bncb("bncb"), Bnvb("bnvb"), OpenUrl("openurl"), Dismiss(
                "dismiss"),
        Exit("exit"),// 退出收银台
        ReturnData("returndata"), Scan("scan"), Auth("auth"), ScanCard("scancard"), ReadSms(
                "readsms"), OpenWeb("openweb"), WapPay("wappay"),
                ShowTpl("showtpl"),ScanFace("scanface"),ReadPhoneNum("readphonenum"),ReLoad("reload"),
        Share("share"),
        Destroy("destroy"),Operation("operation"),Alipay("alipay"),
        PayNetworkError("paynetworkerror");

		private String mAction;
		// 给事件的参数带过去
		private String[] params;

		Type(String action) {
			mAction = action;
		}

		public String getmAction() {
			return mAction;
		}

		public String[] getParams() {
			return params;
		}

		/**
		 * paraseAction writes here on every call, including the Submit fallback.
		 */
		public void setParams(String[] tempParams) {
			this.params = tempParams;
		}

	}

    public Object getSourceJson() {
        return null;
    }

    public int getmLogFieldEndCode() {
        return mLogFieldEndCode;
    }

    public void setmLogFieldEndCode(int mLogFieldEndCode) {
        this.mLogFieldEndCode = mLogFieldEndCode;
    }

	/**
	 * Non-static, so entries are created only through an owning instance; parseAction makes one
	 * per semicolon piece and then reassigns the public mType.
	 */
	public class EventType {
        /**
         * 控件的事件特征，以字符串的形式给别的模块识别
         */
        private String mAction;
        /**
         * 对应控件对应的事件
         */
        public Type mType = null;

        public EventType(Type type) {
            this.mType = type;
        }

        public String getmAction() {
            return mAction;
        }
        
        private String[] params;

        public String[] getParams() {
            return params;
        }

        public void setParams(String[] tempParams) {
            this.params = tempParams;
        }
    }

    public EventType[] getCurrent() {
        return types;
    }

    public FlybirdActionType() {

    }
    /**
     * Copies the constant's current params reference, so a later setParams on the shared constant
     * does not change what this entry holds.
     */
    public FlybirdActionType(Type currentEvent) {
        types = new EventType[1];
        types[0] = new EventType(currentEvent);
        types[0].setParams(currentEvent.getParams());
    }
    

	public String getActionData() {
		return mActionData;
	}

	public void setActionData(String actionData) {
		this.mActionData = actionData;
	}
	

    public boolean ismIsFromLocalEvent() {
        return mIsFromLocalEvent;
    }

    public void setmIsFromLocalEvent(boolean mIsFromLocalEvent) {
        this.mIsFromLocalEvent = mIsFromLocalEvent;
    }

    public int getDelayTime() {
		return delayTime;
	}

	public String getParams() {
		return params;
	}

    public void setIsAjax(boolean isAjax) {
           this.mIsAjax = isAjax;
   }

    public boolean isAjax() {
        return this.mIsAjax;
}
    
    
    
    
    public String getNetErrorCode() {
        return mNetErrorCode;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

	/**
	 * @description 将json action数据转换成Action对象
	 */
	public EventType[] parseAction(JSONObject actionSource) {
		EventType[] resutActions = null;
		JSONObject jsonAction = actionSource;
		if (jsonAction != null) {
		    // Keeps the full source text, taken before any unwrapping into the action child.
		    mActionData = jsonAction.toString();
			// Accepts both a wrapper holding an action object and the action object itself;
			// without that child the source is used as is.
			JSONObject jsonObject = jsonAction.optJSONObject("action");
			if (jsonObject != null) {
				jsonAction = jsonObject;
			}
		}

		if (jsonAction != null) {
		    LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdActionType.parseAction", jsonAction.toJSONString());
			// 记录是否是delay action
			if (jsonAction.has("time")) {
			    delayTime = jsonAction.optInt("time");
			}
			if (jsonAction.has("neec")) {
			    mNetErrorCode = jsonAction.optString("neec");
			}
			if (jsonAction.has("name")) {
				String names = jsonAction.optString("name");
				// For example, the name "loc:bncb('a');loc:exit" gives two pieces handled in
				// order. An empty name still gives one empty piece, which ends as Submit.
				String[] actions = names.split(";");
				
				if (actions != null) {
					this.types = new EventType[actions.length];
					for (int i = 0, length = actions.length; i < length; i++) {
					    // Exit is only a starting value; each branch below assigns the real type.
					    types[i] = new EventType(Type.Exit);
						// 解析actions
						if (ACTION_STRING_EXIT.equals(actions[i])) {
						    types[i].mType = Type.Exit;
						} else if (ACTION_STRING_BACK.equals(actions[i])) {
						    types[i].mType = Type.Back;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_BNCB)) {
						    paraseAction(actions[i]);
						    types[i].mType = Type.Bncb;
						    types[i].setParams(actionParams);
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_BNVB)) {
						    types[i].mType = Type.Bnvb;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_RELOAD)) {
						    types[i].mType = Type.ReLoad;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_SHOWTPL)) {
						    paraseAction(actions[i]);
						    types[i].mType = Type.ShowTpl;
						    types[i].setParams(actionParams);
                        } else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_OPRENURL)) {
                            paraseAction(actions[i]);
                            types[i].mType = Type.OpenUrl;
                            types[i].setParams(actionParams);
						} else if (actions[i] != null
								&& actions[i].startsWith(ACTION_STRING_DISMISS)) {
						    types[i].mType = Type.Dismiss;
						} else if (actions[i] != null
								&& actions[i].startsWith(ACTION_STRING_RETURNDATA)) {
							// Uses has before getString so a missing key leaves params unchanged.
							if (jsonAction.has("params")) {
							    params = jsonAction.getString("params");
							}
                            types[i].mType = Type.ReturnData;
						} else if (actions[i] != null
								&& actions[i].startsWith(ACTION_STRING_SCANCARD)) {
						    types[i].mType = Type.ScanCard;
						} else if (actions[i] != null
								&& actions[i].startsWith(ACTION_STRING_READSMS)) {
						    types[i].mType = Type.ReadSms;
						}else if (actions[i] != null
								&& actions[i].startsWith(ACTION_STRING_OPENWEB)) {
						    // For openweb, wappay and share the arguments remain only in
						    // actionParams and are not attached to the entry.
						    paraseAction(actions[i]);
						    types[i].mType = Type.OpenWeb;
						}else if (actions[i] != null
								&& actions[i].startsWith(ACTION_STRING_WAPPAY)) {
						    paraseAction(actions[i]);
						    types[i].mType = Type.WapPay;
						}else if(actions[i] != null && actions[i].startsWith(ACTION_STRING_SCANFACE)){
						    types[i].mType = Type.ScanFace;
						}else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_NONE)){
						    types[i].mType = Type.None;
						}else if(actions[i] != null && actions[i].startsWith(ACTION_STRING_SHARE)){
						    paraseAction(actions[i]);
						    types[i].mType = Type.Share;
						}else if(actions[i] != null && actions[i].startsWith(ACTION_STRING_DESTROY)){
						    types[i].mType = Type.Destroy;
						}else if(actions[i] != null && actions[i].startsWith(ACTION_STRING_READPHONENUM)){
						    types[i].mType = Type.ReadPhoneNum;
						}else if(actions[i] != null && actions[i].startsWith(ACTION_STRING_PAY_NETWORK_ERROR)){
						    types[i].mType = Type.PayNetworkError;
						}else if(actions[i] != null && actions[i].startsWith(ACTION_STRING_ALIPAY)){
						    types[i].mType = Type.Alipay;
						}else if(actions[i].indexOf("(") != -1 && actions[i].indexOf(")") != -1){
							 types[i].mType = paraseAction(actions[i]);
                        }
						else {
							// 当act为exit处理方法
							if (jsonAction.has("act")) {
								JSONObject action = jsonAction.optJSONObject("act");
								if (action != null) {
								    actions[i] = action.optString("name");
								    if (ACTION_STRING_EXIT.equals(actions[i])) {
								        types[i].mType = Type.Exit;
                                        continue;
                                    }
								}
							}
                            // 未识别的loc:动作不做处理，其余按提交处理
                            if(actions[i].contains("loc")){
                                types[i].mType = Type.None;
                            }else
							    types[i].mType = Type.Submit;
						}
					}
					// Returns the same array held in types, so getCurrent sees this result.
					resutActions = this.types;
				}
			}
		}
		// null when the source is null or has no name key.
		return resutActions;
	}

	/**
	 * 当前action delay类型，是auth
	 *
	 */
	public boolean isDelayEventType() {
	    // parseAction yields Auth only from a loc:auth piece with parentheses; a bare loc:auth
	    // ends as None.
	    if (types!= null &&  types.length==1 && types[0].mType == Type.Auth)
	        return true;
	    return false;
	}



    /**
     * Splits a piece such as loc:auth('x',y) into the name loc:auth and the args ["x","y"]. The
     * argument text runs from after the first ( up to the last character, which is dropped on the
     * assumption that it is ). It is split on every comma, quoted or not.
     */
    private Type paraseAction(String action) {
        // Any name other than the three checked below stays Submit.
        Type mType = Type.Submit;
        // Reset first so a piece without arguments does not keep the previous piece's list.
        actionParams = null;

        int start = action.indexOf("(");
        String tempAction = start == -1 ? action : action.substring(0, start);
        CharSequence tempParams = start == -1 ? "" : action.subSequence(start + 1, action.length() - 1);
        if(!TextUtils.isEmpty(tempParams)){
            String[] temArray =   tempParams.toString().split(",");

            actionParams = new String[temArray.length];

            for (int i=0 ; i<temArray.length ; i++ ){
                String temp = temArray[i];
                if (temp.indexOf("'") != -1) {
                    // replaceAll removes every single quote in the argument, not only those at the
                    // ends.
                    actionParams[i] = temp.replaceAll("'", "");
                } else {
                    actionParams[i] = temp;
                }
            }

        }
        if(ACTION_STRING_OPERATION.equals(tempAction)){
            mType = Type.Operation;
        }
        if(ACTION_STRING_SCAN.equals(tempAction)){
            mType = Type.Scan;
        }
        if(ACTION_STRING_AUTH.equals(tempAction)){
            mType = Type.Auth;
        }
        // The args are stored on the shared enum constant, even for Submit, so the returned Type
        // carries them.
        mType.setParams(actionParams);
        return mType;
    }
}
