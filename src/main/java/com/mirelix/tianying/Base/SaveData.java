package com.mirelix.tianying.Base;

public class SaveData {

}
