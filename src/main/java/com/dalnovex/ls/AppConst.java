package com.dalnovex.ls;

/**
 * 应用常量
 */
public class AppConst {

	/**
	 * The server's "yes" flag in attachMsg fields such as isExist.
	 */
	public static final String YES_FLAG = "Y";

	/**
	 * 特训营分类. getVal() is the category= value of the training page, name() travels in intents.
	 */
	public enum TexunCategory {
		SWS("SWS"), // 我的特训
		ZJKJ("ZJKJ"); // 资金科技

		private final String val;

		TexunCategory(String val) {
			this.val = val;
		}

		public String getVal() {
			return val;
		}

		/**
		 * 分类的中文名称，shown in the title "特训营（label）".
		 */
		public static String label(TexunCategory category) {
			// A null category throws NullPointerException here.
			switch (category) {
				case ZJKJ:
					return "资金科技";
				case SWS:
				// SWS and any value without its own case get the 税务师 label.
				default:
					return "税务师";
			}
		}
	}
}
