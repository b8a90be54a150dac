mod 8 data
mod 8 data
mod 8 data
mod 8 data
mod 8 data
mod 8 data
mod 8 data
mod 8 data
