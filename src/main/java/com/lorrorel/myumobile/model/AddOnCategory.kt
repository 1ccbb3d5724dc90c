package com.lorrorel.myumobile.model

/** One tab of the add-ons screen: its title, its key and the items it offers. */
class AddOnCategory(val dispName: String, val name: String, val list: ArrayList<AddOnItem>)
