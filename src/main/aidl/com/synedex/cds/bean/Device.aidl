package com.synedex.cds.bean;

parcelable Device;
