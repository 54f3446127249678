package com.synedex.common.bean;

parcelable GpsBean;
