/*
 * Entry point that only prints a startup line and exits.
 */
package com.fenbetor.leaf;

public class GmCryptoApplication {

	public static void main(String[] args) {
		System.out.println("start ......");
	}
}
