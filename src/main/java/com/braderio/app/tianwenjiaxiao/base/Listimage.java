/*
 * Plain holder pairing an int image value with a title and/or a description; each constructor
 * fills a different subset, leaving the rest null or zero.
 */
package com.braderio.app.tianwenjiaxiao.base;

//解析出来的数据类型
public class Listimage 
{
	public String titel1;	
	public String desciber1;	
	public int image1;
	public Listimage(String titel1,int image1)
	{
		this.titel1=titel1;
		this.image1=image1;
	}
	public Listimage(int image1,String desciber1)
	{	
		this.image1=image1;
		this.desciber1=desciber1;
	}
	public Listimage(){}
	public Listimage(int image1,String titel1,String desciber1)
	{
		this.titel1=titel1;
		this.image1=image1;
		this.desciber1=desciber1;	
	}
}
