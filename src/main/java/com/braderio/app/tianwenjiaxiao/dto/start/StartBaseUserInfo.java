/*
 * Profile of the logged-in user: identity and role, organization names, the related student and
 * teacher names, the class and its head teacher, and the list of home-screen modules the user may
 * open. It implements Serializable so the whole profile can be written out as one object.
 */
package com.braderio.app.tianwenjiaxiao.dto.start;

import java.io.Serializable;
import java.util.List;
import com.braderio.app.tianwenjiaxiao.dto.CommonPermissionModel;

/**
 * 登录用户基本信息
 */
public class StartBaseUserInfo implements Serializable {
	/**
	 * Boxed Long, so it reads null until set, unlike the primitive namespace below, which reads 0.
	 */
	private Long userId;
	/**
	 * Same int type as BasePojo.namespace, so the two values can be compared directly.
	 */
	private int namespace;
	/**
	 * Free-form String; no set of allowed values is enforced here, so code branching on it must
	 * handle unexpected or null values.
	 */
	private String role;
	private String organizationTypeSub;
	private String organizationName;
	private String organizationSimpleName;
	private String name;
	private String regUsername;
	private String personalPhotoMin;
	private String studentName;
	private String teachName;
	/**
	 * Two class ids with different types: classId is a nullable Long, while
	 * classAdviserHaveClassId below is a primitive long that reads 0 when unset, so test one for
	 * null and the other for 0.
	 */
	private Long classId;
	private long classAdviserHaveClassId;
	/**
	 * Keep this exact spelling in the accessors, since their names derive from it and code reading
	 * the property by name must match.
	 */
	private String calssAdviserHaveClass;
	private String classGrade;
	private String className;
	/**
	 * Nullable Long, paired with headteacherName below for the class's head teacher.
	 */
	private Long headteacherId;
	private String headteacherName;
	/**
	 * Null until set; holds the CommonPermissionModel entries for the modules this user may open,
	 * each identified by its modelKey.
	 */
	private List<CommonPermissionModel> permissionModelList;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public int getNamespace() {
		return namespace;
	}

	public void setNamespace(int namespace) {
		this.namespace = namespace;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getOrganizationTypeSub() {
		return organizationTypeSub;
	}

	public void setOrganizationTypeSub(String organizationTypeSub) {
		this.organizationTypeSub = organizationTypeSub;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationSimpleName() {
		return organizationSimpleName;
	}

	public void setOrganizationSimpleName(String organizationSimpleName) {
		this.organizationSimpleName = organizationSimpleName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegUsername() {
		return regUsername;
	}

	public void setRegUsername(String regUsername) {
		this.regUsername = regUsername;
	}

	public String getPersonalPhotoMin() {
		return personalPhotoMin;
	}

	public void setPersonalPhotoMin(String personalPhotoMin) {
		this.personalPhotoMin = personalPhotoMin;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getTeachName() {
		return teachName;
	}

	public void setTeachName(String teachName) {
		this.teachName = teachName;
	}

	public Long getClassId() {
		return classId;
	}

	public void setClassId(Long classId) {
		this.classId = classId;
	}

	public long getClassAdviserHaveClassId() {
		return classAdviserHaveClassId;
	}

	public void setClassAdviserHaveClassId(long classAdviserHaveClassId) {
		this.classAdviserHaveClassId = classAdviserHaveClassId;
	}

	public String getCalssAdviserHaveClass() {
		return calssAdviserHaveClass;
	}

	public void setCalssAdviserHaveClass(String calssAdviserHaveClass) {
		this.calssAdviserHaveClass = calssAdviserHaveClass;
	}

	public String getClassGrade() {
		return classGrade;
	}

	public void setClassGrade(String classGrade) {
		this.classGrade = classGrade;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Long getHeadteacherId() {
		return headteacherId;
	}

	public void setHeadteacherId(Long headteacherId) {
		this.headteacherId = headteacherId;
	}

	public String getHeadteacherName() {
		return headteacherName;
	}

	public void setHeadteacherName(String headteacherName) {
		this.headteacherName = headteacherName;
	}

	public List<CommonPermissionModel> getPermissionModelList() {
		return permissionModelList;
	}

	public void setPermissionModelList(List<CommonPermissionModel> permissionModelList) {
		this.permissionModelList = permissionModelList;
	}
}
