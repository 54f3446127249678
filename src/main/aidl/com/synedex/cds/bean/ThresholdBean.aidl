package com.synedex.cds.bean;

parcelable ThresholdBean;
