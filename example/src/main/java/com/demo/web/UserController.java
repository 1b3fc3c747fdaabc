/*
 * REST endpoints under /user that echo a user name. POST /user/add returns the name from the JSON
 * body, and GET /user/get returns the userName query parameter.
 */
package com.demo.web;

import com.demo.dto.UserDto;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController {

    @PostMapping("add")
    public String add(@RequestBody UserDto userDto) {
        return userDto.getUserName();
    }

    @GetMapping("get")
    public String get(@RequestParam("userName") String userName) {
        return userName;
    }
}
