/*
 * Holds the parsed reply of the order-goods and wallet requests. DataBean carries the item being
 * bought, related items, coupons, the default address, contract switches and four purchase
 * agreements. PurchaseInfoBean also stores the user's choices, check and selectPosition, and
 * getSelectPrice and getSelectClassId read the chosen class of a course through selectPosition,
 * falling back when no class list or matching class exists. Apart from those choices and the
 * price, fields are read-only, set only by reflection.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** getOrderGoodsAction (what is bought, with related items, coupons and address) and getMyWalletAction (coupons). */
public class TargetResult {
	/**
	 * Every field under it may be null when the reply lacks it; the getters do no checking.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private PurchaseInfoBean purchaseInfo;
		private List<PurchaseInfoBean> relateItems;
		private List<CouponsBean> coupons;
		private MyAddressBean defaultAddress;
		/**
		 * contractEnable and check_take_delivery_enabled are ints, so they read 0 when absent,
		 * unlike the object fields, which read null.
		 */
		private int contractEnable;
		private int check_take_delivery_enabled;
		private ContractBean order_contract_auth;
		private ContractBean order_contract_exam;
		private ContractBean order_contract_job;
		/**
		 * One agreement per service kind; each may be null when the reply leaves it out.
		 */
		private ContractBean order_contract_learn;

		public PurchaseInfoBean getPurchaseInfo() {
			return purchaseInfo;
		}

		public List<PurchaseInfoBean> getRelateItems() {
			return relateItems;
		}

		public List<CouponsBean> getCoupons() {
			return coupons;
		}

		public MyAddressBean getDefaultAddress() {
			return defaultAddress;
		}

		public int getContractEnable() {
			return contractEnable;
		}

		public int getCheck_take_delivery_enabled() {
			return check_take_delivery_enabled;
		}

		public ContractBean getOrder_contract_auth() {
			return order_contract_auth;
		}

		public ContractBean getOrder_contract_exam() {
			return order_contract_exam;
		}

		public ContractBean getOrder_contract_job() {
			return order_contract_job;
		}

		public ContractBean getOrder_contract_learn() {
			return order_contract_learn;
		}

		/** A purchase agreement: its title and the page that shows it. */
		public static class ContractBean implements Serializable {
			private String title;
			private String url;

			public String getTitle() {
				return title;
			}

			public String getUrl() {
				return url;
			}
		}

		/** A course or service that is bought, or an order's item; check and selectPosition are the user's choice. */
		public static class PurchaseInfoBean implements Serializable {
			private String targetId;
			private String targetType;
			private String isAlone;
			private String canBuyAlone;
			private String price;
			private String coverImage;
			private String picture;
			private String title;
			private String source;
			private String goodSource;
			private String lessonNum;
			private String serviceType;
			private String isEnsure;
			private String publicCourse;
			private String type;
			private String className;
			/**
			 * Classes a course can be bought in; selectPosition indexes into this list.
			 */
			private ArrayList<ClassList> courseClassList;
			/**
			 * check defaults to false and selectPosition to 0, so before any choice the first
			 * class counts as chosen when a class list exists.
			 */
			private boolean check;
			/**
			 * Must be a valid index into courseClassList: a value at or past the size falls back
			 * to the item itself, while a negative value passes the size check and makes get throw
			 * IndexOutOfBoundsException.
			 */
			private int selectPosition;

			public String getTargetId() {
				return targetId;
			}

			public String getTargetType() {
				return targetType;
			}

			public String getIsAlone() {
				return isAlone;
			}

			public String getCanBuyAlone() {
				return canBuyAlone;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getCoverImage() {
				return coverImage;
			}

			public String getPicture() {
				return picture;
			}

			public String getTitle() {
				return title;
			}

			public String getSource() {
				return source;
			}

			public String getGoodSource() {
				return goodSource;
			}

			public String getLessonNum() {
				return lessonNum;
			}

			public String getServiceType() {
				return serviceType;
			}

			public String getIsEnsure() {
				return isEnsure;
			}

			public String getPublicCourse() {
				return publicCourse;
			}

			public String getType() {
				return type;
			}

			public String getClassName() {
				return className;
			}

			public ArrayList<ClassList> getCourseClassList() {
				return courseClassList;
			}

			public boolean getCheck() {
				return check;
			}

			public void setCheck(boolean check) {
				this.check = check;
			}

			public int getSelectPosition() {
				return selectPosition;
			}

			public void setSelectPosition(int selectPosition) {
				this.selectPosition = selectPosition;
			}

			/** The price of the chosen class of a course, else the item's own price. */
			public String getSelectPrice() {
				// Example: with three classes and selectPosition 1 this gives the second class's
				// price; with selectPosition 3, or a null list, it gives the item's own price
				// instead.
				if (courseClassList != null && courseClassList.size() > selectPosition) {
					return courseClassList.get(selectPosition).getPrice();
				}
				return price;
			}

			/**
			 * Same index rule as getSelectPrice, but the fallback is an empty string, so callers
			 * test for "" rather than null when no class is chosen.
			 */
			public String getSelectClassId() {
				if (courseClassList != null && courseClassList.size() > selectPosition) {
					return courseClassList.get(selectPosition).getId();
				}
				return "";
			}
		}

		/** A coupon: its value, the least price it applies to, and the courses it is for unless forAllCourse is "1". */
		public static class CouponsBean implements Serializable {
			/**
			 * Value, least amount, validity and out-of-date state are all text, so comparing
			 * amounts needs parsing first.
			 */
			private String couponId;
			private String value;
			private String couponAmount;
			private String forAllCourse;
			private String title;
			private String validDate;
			private String isOutOfDate;
			/**
			 * The courses the coupon is limited to; may be null or empty when the coupon is for
			 * all courses.
			 */
			private List<RelCourses> relCourses;

			public String getCouponId() {
				return couponId;
			}

			public String getValue() {
				return value;
			}

			public String getCouponAmount() {
				return couponAmount;
			}

			public String getForAllCourse() {
				return forAllCourse;
			}

			public String getTitle() {
				return title;
			}

			public String getValidDate() {
				return validDate;
			}

			public String getIsOutOfDate() {
				return isOutOfDate;
			}

			public List<RelCourses> getRelCourses() {
				return relCourses;
			}

			public static class RelCourses implements Serializable {
				private String courseId;
				private String title;
				private String pic;
				private String publicCourse;

				public String getCourseId() {
					return courseId;
				}

				public String getTitle() {
					return title;
				}

				public String getPic() {
					return pic;
				}

				public String getPublicCourse() {
					return publicCourse;
				}
			}
		}
	}
}
