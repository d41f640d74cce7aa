package com.dortanix.widget.utils;

public class OtherUtils {
}
