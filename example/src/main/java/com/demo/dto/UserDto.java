/*
 * Request body for adding a user: a name that Bean Validation requires to be non-blank and at most
 * 32 characters, and an age with no constraints.
 */
package com.demo.dto;

import javax.validation.constraints.NotBlank;

import org.hibernate.validator.constraints.Length;

public class UserDto {
    @NotBlank
    @Length(max = 32, message = "at most 32 characters")
    private String userName;

    private Integer age;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }
}
