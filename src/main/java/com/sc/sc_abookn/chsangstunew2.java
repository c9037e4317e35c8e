package com.sc.sc_abookn;

// The student's number check-in for classes with policy "12": chsangstunew sending that policy.

public class chsangstunew2 extends chsangstunew {

	@Override
	String getpolicy(){
		return "12";
	}

}
