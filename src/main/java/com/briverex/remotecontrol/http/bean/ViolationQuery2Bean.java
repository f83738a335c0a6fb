/*
 * Holds a Result code, a ResultMsg and an array of PageData entries. Each PageData holds
 * twenty-four strings and implements Parcelable, so a single entry can be flattened into an
 * Android Parcel and rebuilt from one. writeToParcel and CREATOR.createFromParcel must agree on
 * field positions, so any change to one needs the same change in the other. The outer class is not
 * Parcelable; only its entries are.
 */
package com.briverex.remotecontrol.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ViolationQuery2Bean {


	private int Result;
	private String ResultMsg;
	/**
	 * The field shares its name with the nested PageData type, which Java allows because one is
	 * used as a type and the other as a variable. The array starts null, so getPageData returns
	 * null until setPageData runs.
	 */
	private PageData[] PageData = null;

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		this.Result = result;
	}

	public String getResultMsg() {
		return ResultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.ResultMsg = resultMsg;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller writing into it changes this bean.
	 */
	public PageData[] getPageData() {
		return PageData;
	}

	/**
	 * Stores the reference it is given; passing null restores the initial state.
	 */
	public void setPageData(PageData[] pageData) {
		this.PageData = pageData;
	}
	
	
	/**
	 * Being a static nested class, a PageData can be created without an outer ViolationQuery2Bean,
	 * which createFromParcel relies on when it calls new PageData().
	 */
	public static class PageData implements Parcelable{

		/**
		 * All twenty-four values are strings, VioFine and VioDegree included, so nothing here
		 * parses or sums them and a caller must convert them before doing arithmetic.
		 */
		private String VioTime;// 违章时间
		private String VioLocation;// 违章地点
		private String VioReason;// 违章行为
		private String VioFine;// 罚款金额
		private String VioArchive;// 处理结果
		private String VioCode;// 录入代码
		private String LocationName;// 录入地点
		private String VioStatus;//处理状态
		private String VioDegree;//扣分情况
		private String VioDepartment; // 处理机关
		
		private String VioTelephone;//违章电话
		private String Excutelocation;//执行地点
		private String Excutedepartment;//执行机关
		private String VioCategory;//是否可以现场处理
		private String VioLatefine;//滞纳金
		private String Punishmentaccording;//违章依据
		private String Illegalentry;//违章录入地
		private String Locationid;//地点编号
		private String DataSourceID;//数据源ID号
		private String RecordType;//记录类型
		private String VioPundage;//罚款手续费
		private String CanProcess;//是否可以处理
		private String Other;//其它违章
		private String SecondaryUniqueCode;//二次唯一号
		
		public String getVioTime() {
			return VioTime;
		}
		public void setVioTime(String vioTime) {
			VioTime = vioTime;
		}
		public String getVioLocation() {
			return VioLocation;
		}
		public void setVioLocation(String vioLocation) {
			VioLocation = vioLocation;
		}
		public String getVioReason() {
			return VioReason;
		}
		public void setVioReason(String vioReason) {
			VioReason = vioReason;
		}
		public String getVioFine() {
			return VioFine;
		}
		public void setVioFine(String vioFine) {
			VioFine = vioFine;
		}
		public String getVioStatus() {
			return VioStatus;
		}
		public void setVioStatus(String vioStatus) {
			VioStatus = vioStatus;
		}
		public String getVioDepartment() {
			return VioDepartment;
		}
		public void setVioDepartment(String vioDepartment) {
			VioDepartment = vioDepartment;
		}
		public String getVioDegree() {
			return VioDegree;
		}
		public void setVioDegree(String vioDegree) {
			VioDegree = vioDegree;
		}
		public String getVioCode() {
			return VioCode;
		}
		public void setVioCode(String vioCode) {
			VioCode = vioCode;
		}
		public String getVioArchive() {
			return VioArchive;
		}
		public void setVioArchive(String vioArchive) {
			VioArchive = vioArchive;
		}
		public String getVioTelephone() {
			return VioTelephone;
		}
		public void setVioTelephone(String vioTelephone) {
			VioTelephone = vioTelephone;
		}
		public String getExcutelocation() {
			return Excutelocation;
		}
		public void setExcutelocation(String excutelocation) {
			Excutelocation = excutelocation;
		}
		public String getExcutedepartment() {
			return Excutedepartment;
		}
		public void setExcutedepartment(String excutedepartment) {
			Excutedepartment = excutedepartment;
		}
		public String getVioCategory() {
			return VioCategory;
		}
		public void setVioCategory(String vioCategory) {
			VioCategory = vioCategory;
		}
		public String getVioLatefine() {
			return VioLatefine;
		}
		public void setVioLatefine(String vioLatefine) {
			VioLatefine = vioLatefine;
		}
		public String getPunishmentaccording() {
			return Punishmentaccording;
		}
		public void setPunishmentaccording(String punishmentaccording) {
			Punishmentaccording = punishmentaccording;
		}
		public String getIllegalentry() {
			return Illegalentry;
		}
		public void setIllegalentry(String illegalentry) {
			Illegalentry = illegalentry;
		}
		public String getLocationid() {
			return Locationid;
		}
		public void setLocationid(String locationid) {
			Locationid = locationid;
		}
		public String getLocationName() {
			return LocationName;
		}
		public void setLocationName(String locationName) {
			LocationName = locationName;
		}
		public String getDataSourceID() {
			return DataSourceID;
		}
		public void setDataSourceID(String dataSourceID) {
			DataSourceID = dataSourceID;
		}
		public String getRecordType() {
			return RecordType;
		}
		public void setRecordType(String recordType) {
			RecordType = recordType;
		}
		public String getVioPundage() {
			return VioPundage;
		}
		public void setVioPundage(String vioPundage) {
			VioPundage = vioPundage;
		}
		public String getCanProcess() {
			return CanProcess;
		}
		public void setCanProcess(String canProcess) {
			CanProcess = canProcess;
		}
		public String getOther() {
			return Other;
		}
		public void setOther(String other) {
			Other = other;
		}
		public String getSecondaryUniqueCode() {
			return SecondaryUniqueCode;
		}
		public void setSecondaryUniqueCode(String secondaryUniqueCode) {
			SecondaryUniqueCode = secondaryUniqueCode;
		}
		
		// All twenty-four fields travel through the parcel, in this order
		public static final Creator<PageData> CREATOR = new Creator<PageData>() {

			// Creates an array of the requested size for Parcel's array reading; each slot starts
			// null until an entry is read into it.
			@Override
			public PageData[] newArray(int size) {
				return new PageData[size];
			}

			// Rebuilds an entry by reading strings in the sequence writeToParcel wrote them. That
			// sequence is not the declaration order: it starts with VioFine and reaches VioTime
			// only ninth.
			@Override
			public PageData createFromParcel(Parcel in) {
				// Every field is read here, so none is lost when a PageData crosses a parcel.
				PageData pg = new PageData();
				// Each readString takes the next string in the parcel, so position alone decides
				// the field. If writeToParcel put VioTime first, its value would arrive here in
				// VioFine, and no error would be raised.
				pg.setVioFine(in.readString()); 
				pg.setVioLocation(in.readString());
				pg.setVioReason(in.readString());
				pg.setVioArchive(in.readString());
				pg.setVioCode(in.readString());
				pg.setLocationName(in.readString());
				pg.setVioStatus(in.readString());
				pg.setVioDegree(in.readString());
				pg.setVioTime(in.readString());
				pg.setVioDepartment(in.readString());
				pg.setVioTelephone(in.readString());
				pg.setExcutelocation(in.readString());
				pg.setExcutedepartment(in.readString());
				pg.setVioCategory(in.readString());
				pg.setVioLatefine(in.readString());
				pg.setPunishmentaccording(in.readString());
				pg.setIllegalentry(in.readString());
				pg.setLocationid(in.readString());
				pg.setDataSourceID(in.readString());
				pg.setRecordType(in.readString());
				pg.setVioPundage(in.readString());
				pg.setCanProcess(in.readString());
				pg.setOther(in.readString());
				pg.setSecondaryUniqueCode(in.readString());
				return pg;
			}
		};
		/**
		 * Returns 0 because an entry holds only strings and no file descriptors, which is the case
		 * the CONTENTS_FILE_DESCRIPTOR flag would mark.
		 */
		@Override
		public int describeContents() {
			return 0;
		}
		/**
		 * Writes every field as a string in the order createFromParcel reads them. The flags
		 * argument is never consulted, so the output is the same for return values and for plain
		 * writes.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Parcel.writeString accepts a null field and readString gives null back, so unset
			// fields survive the round trip as null.
			dest.writeString(this.VioFine);
			dest.writeString(this.VioLocation);
			dest.writeString(this.VioReason);
			dest.writeString(this.VioArchive);
			dest.writeString(this.VioCode);
			dest.writeString(this.LocationName);
			dest.writeString(this.VioStatus);
			dest.writeString(this.VioDegree);
			dest.writeString(this.VioTime);
			dest.writeString(this.VioDepartment);
			dest.writeString(this.VioTelephone);
			dest.writeString(this.Excutelocation);
			dest.writeString(this.Excutedepartment);
			dest.writeString(this.VioCategory);
			dest.writeString(this.VioLatefine);
			dest.writeString(this.Punishmentaccording);
			dest.writeString(this.Illegalentry);
			dest.writeString(this.Locationid);
			dest.writeString(this.DataSourceID);
			dest.writeString(this.RecordType);
			dest.writeString(this.VioPundage);
			dest.writeString(this.CanProcess);
			dest.writeString(this.Other);
			// A new field must sit at the same position in both methods. Appending it after this
			// write and after setSecondaryUniqueCode in createFromParcel keeps every existing
			// position intact.
			dest.writeString(this.SecondaryUniqueCode);

		}

	}
	

}
