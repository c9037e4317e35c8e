package com.sc.sc_abookn;

// The student's number check-in for classes with policy "17": chsangstunew sending that policy.

public class chsangstunew3 extends chsangstunew {

	@Override
	String getpolicy(){
		return "17";
	}

}
