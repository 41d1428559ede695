/*
 * Serializable bean describing one course, so an instance can be written whole by Java
 * serialization. Each field is private with a plain getter and setter and no validation. Until
 * set, the int and long fields read 0 and the string fields read null, so an unset id cannot be
 * told apart from a real id of 0. The video address string is stored exactly as given; nothing in
 * this class splits it into its parts.
 */
package com.dalretra.tecp.http.data;

import java.io.Serializable;

/**
 * 课程信息; videoUrl为"清晰度$地址;清晰度$地址"
 */
public class CourseInfo implements Serializable {

	/**
	 * A fixed value keeps the serialization identity stable rather than letting the runtime derive
	 * one from the class shape. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String videoName;
	/**
	 * Kept as one combined string; callers must split it themselves.
	 */
	private String videoUrl;
	/**
	 * Separate from videoUrl, and either may be null independently.
	 */
	private String liveUrl;
	private String imageUrl;
	private String period;
	private String schoolName;
	private String teacherName;
	private String grade;
	private String subject;
	/**
	 * Stored as a long with no unit conversion here.
	 */
	private long classTimes;
	/**
	 * Plain counter; no increment logic lives in this class.
	 */
	private int playNumber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public long getClassTimes() {
		return classTimes;
	}

	public void setClassTimes(long classTimes) {
		this.classTimes = classTimes;
	}

	public int getPlayNumber() {
		return playNumber;
	}

	public void setPlayNumber(int playNumber) {
		this.playNumber = playNumber;
	}
}
